/*
 * Returns a local file path for an image under the handler name "fetchImageFile". Without
 * params.filePath, the path is an external-storage file under "flutter" named by a hash of the url
 * with its width and height. If that file exists, its path resolves after 100 ms; otherwise the
 * url is downloaded and the result moved there first. The reply is {"result":"<absolute path>"},
 * and a download or move failure rejects.
 */
package com.alralor.reader.bridge2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.async.MainThreadPromise;
import app.download.Downloader;
import app.util.DispatchExecutors;
import app.util.FileUtils;
import app.util.HashUtils;
import app.util.AppHolder;
import app.util.StorageUtils;
import app.util.StringUtils;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class FetchImageFileHandler extends BaseBridgeHandler {

    @Override
    public MainThreadPromise<String, Exception, Void> handle(final String arguments) {
        final MainThreadPromise promise = new MainThreadPromise<>();
        JSONObject json = JSON.parseObject(arguments);
        JSONObject params = json.getJSONObject("params");
        String filePath = params.getString("filePath");
       if (StringUtils.isEmpty(filePath)) {
            // Example: url "u", width "100" and height "200" hash the string
            // "u?width=100&height=200"; a missing width or height appears as "null" in that
            // string.
            filePath = StorageUtils.getExternalFile(AppHolder.getApplication(), "flutter", HashUtils.hash(params.getString("url") + "?width=" + params.getString("width") + "&height=" + params.getString("height"))).getAbsolutePath();
        }
        final File file = new File(filePath);
        // Existence is the only check: a file already at the path is returned without looking at
        // its size or contents.
        if (!file.exists()) {
            Promise future = Downloader.getInstance().download(params.getString("url"));
            future.done(new DoneCallback() {

                @Override
                public void onDone(Object object) {
                    // The download resolves with a File, which is moved onto the target path so
                    // the next call with the same key finds it.
                    File f = (File)object;
                    try {
                        FileUtils.moveFile(f, file);
                        JSONObject result = new JSONObject();
                        result.put("result", file.getAbsolutePath());
                        // Resolved directly on the download callback's thread, while the cached
                        // branch goes through the executor.
                        promise.resolve(result.toJSONString());
                    } catch (IOException e) {
                        promise.reject(e);
                    }
                }
            });
            future.fail(new FailCallback() {
                @Override
                public void onFail(Object o) {
                    Exception e = (Exception) o;
                    promise.reject(e);
                }
            });
        } else {
            final JSONObject result = new JSONObject();
            result.put("result", file.getAbsolutePath());
            DispatchExecutors.getExecutor().schedule(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    promise.resolve(result.toJSONString());
                    return null;
                }
            }, 100, TimeUnit.MILLISECONDS);
        }

        return promise;
    }

    @Override
    public String getHandlerName() {
        return "fetchImageFile";
    }
}
