package app.download;

import java.io.File;

import app.async.MainThreadPromise;
import app.dns.HttpClientManager;
import app.util.AppHolder;
import app.util.DispatchExecutors;
import app.util.StorageUtils;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.jdeferred.Promise;

/**
 * Fetches a url with the app's HTTP client into a new file under StorageUtils' cache dir.
 */
public class Downloader {
    private static Downloader instance;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * Resolves with the file, or rejects with the exception; a non-2xx status rejects with an
     * Exception carrying the status message.
     */
    public Promise<File, Exception, Void> download(final String url) {
        final MainThreadPromise<File, Exception, Void> promise = new MainThreadPromise<>();
        DispatchExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = HttpClientManager.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new Exception(response.message());
                    }
                    File file = File.createTempFile("download", null, StorageUtils.getCacheDir(AppHolder.getApplication()));
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(response.body().source());
                    }
                    promise.resolve(file);
                } catch (Exception e) {
                    promise.reject(e);
                }
            }
        });
        return promise;
    }
}
