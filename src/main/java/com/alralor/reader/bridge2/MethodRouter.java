/*
 * Routes bridge calls to handlers and returns a promise for each call. The singleton registers a
 * fixed set of handlers once, keyed by name and handler name. invoke looks up that key and returns
 * the handler's promise. A missing handler, or one that returns null, gets a promise rejected
 * about 100 ms later.
 */
package com.alralor.reader.bridge2;

import app.async.MainThreadPromise;
import app.storage.MmkvStore;
import app.util.AppHolder;
import app.util.DispatchExecutors;
import com.alralor.reader.PRApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class MethodRouter {
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    private static MethodRouter instance;

    private MethodRouter() {
        register(new RequestHandler());
        register(new AnalyticsHandler());
        register(new ArgumentsHandler());
        register(new FetchImageFileHandler());
        register(new UserInfoHandler());
        register(new ErrorTrackHandler());
        register(new BcBridgeHandler());
        register(new FirebaseHandler());
        register(new NamedHandler("deleteUser", new BridgeCallback() {
            @Override
            public void onCall(String arguments) {
                // Both stored profiles are overwritten with empty strings, so UserInfoHandler
                // finds nothing to parse and recreates an empty UserInfo on its next call.
                MmkvStore.getInstance().getKv("power_reader").putString("userInfo", "");
                MmkvStore.getInstance().getKv("power_reader").putString("childInfo", "");
                ((PRApplication)AppHolder.getApplication()).exitApp();
            }
        }));
        register(new CloudFirebaseHandler());
        register(new GoToPageHandler());
    }

    // Handlers are keyed by "<name>/<handler name>"
    private void register(BridgeHandler handler) {
        // For example, RequestHandler's name "com.migu.zx.api/request" and handler name "request"
        // give the key "com.migu.zx.api/request/request"; a later handler with the same key
        // replaces the earlier one.
        handlers.put(handler.getName() + "/" + handler.getHandlerName(), handler);
    }

    public static MethodRouter getInstance() {
        if (instance == null) {
            instance = new MethodRouter();
        }
        return instance;
    }

    public org.jdeferred.Promise<String, Exception, Void> invoke(String pageId, final String method, String args) {
        // The caller's pageId must equal the handler's getName() for the lookup to succeed,
        // because register builds the key the same way.
        BridgeHandler handler = handlers.get(pageId + "/" + method);
        if (handler != null) {
            MainThreadPromise<String, Exception, Void> promise = handler.handle(args);
            if (promise != null) {
                return promise;
            }
        }
        final MainThreadPromise<String, Exception, Void> promise = new MainThreadPromise<>();
        // Unsupported methods are rejected after a short delay
        DispatchExecutors.getExecutor().schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                promise.reject(new Exception("not support(method:" + method + ")"));
                return null;
            }
        }, 100, TimeUnit.MILLISECONDS);
        return promise;
    }
}
