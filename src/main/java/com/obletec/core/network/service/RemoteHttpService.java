/*
 * Bound service that performs HTTP fetches for other processes and returns protobuf bodies through
 * a second service. onCreate binds ReceiverHttpService and stores its ReceiverHttpInterface in
 * receiverHttp once connected. Fetch tasks run on a dispatcher named remote_http. Through
 * RemoteHttpBinder.outer they reach receiverHttp, the dispatcher, the protobuf content type and
 * applyHeaders. onDestroy unbinds the connection.
 */
package com.obletec.core.network.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.core.base.AndroidApi26Service;

import app.util.AppHolder;
import app.util.StringUtils;

import app.dispatch.Dispatcher;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

import okhttp3.Request;

public class RemoteHttpService extends AndroidApi26Service {
    private IBinder binder = new RemoteHttpBinder();
    /**
     * Assigned only in onServiceConnected, so it stays null until the receiver service has
     * connected.
     */
    ReceiverHttpInterface receiverHttp ;
    private ServiceConnection connection ;
    Dispatcher executor = new app.dispatch.impl.NamedDispatcher("remote_http", 3);
    /**
     * Compared case-insensitively with the whole Content-Type header before a body is delivered.
     */
    String protobufContentType = "application/protobuf";

    class RemoteHttpBinder extends RemoteHttpInterfaceStub {
        // Lets the transaction stub and the tasks reach the owning service
        final RemoteHttpService outer = RemoteHttpService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                receiverHttp = ReceiverHttpInterface.ReceiverHttpInterfaceStub.asInterface( iBinder ) ;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        // Binding through the application context with BIND_AUTO_CREATE creates the receiver
        // service if it is not already running.
        AppHolder.getApplication().bindService(new Intent(AppHolder.getApplication(),ReceiverHttpService.class),connection,Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( null != connection ) {
            try {
                // unbindService throws IllegalArgumentException for a connection it does not know,
                // and the catch keeps onDestroy from failing then.
                AppHolder.getApplication().unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty headers leave the builder untouched. Otherwise each key of the object parsed
     * by JSON.parseObject is added to the builder along with its value's toString().
     */
    void applyHeaders(Request.Builder builder , String headers ) {
        if (null == headers || false == StringUtils.isNotEmpty(headers)) {
            return ;
        }

        JSONObject headerJSONObject = com.alibaba.fastjson.JSON.parseObject(headers);
        Iterator<?> it = headerJSONObject.keySet().iterator();

        // For example, {"Accept":"text/plain","X-Count":3} adds Accept: text/plain and X-Count: 3;
        // addHeader keeps any earlier header with the same name.
        while (it.hasNext()) {
            String key = it.next().toString();
            String value = headerJSONObject.get(key).toString();
            builder.addHeader(key, value);
        }
    }
}
