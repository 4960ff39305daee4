/*
 * Runs a bound Android service whose AIDL binder reports the size of a remote file and, as a side
 * effect, stores the response body in the disk cache under a Token built from the URL. Both binder
 * methods send a GET through a client derived from the shared HttpClientManager client and return
 * the body's declared length. getFileSize returns before the body is saved and copies it on a
 * DispatchExecutors thread, while getFileSizeSync saves it on the calling binder thread first.
 * HTTP failures and IO errors reach the remote caller as RemoteException.
 */
package com.obletec.core.download.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.obletec.core.base.AndroidApi26Service;

import lib.app.base.download.DiskCacheManager;
import lib.app.base.download.IDownloadService;
import app.download.model.Token;
import app.dns.HttpClientManager;
import app.util.DispatchExecutors;
import lib.common.io.stream.StreamWriter;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 下载服务类
 */
public class DownloadService extends AndroidApi26Service {
    /**
     * One binder object is created with the service and handed to every client that binds, so its
     * methods can run at the same time on several binder threads.
     */
    private DownloadBinder binder = new DownloadBinder();


    /**
     * 绑定时返回下载接口的Binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 下载AIDL接口实现
     */
    private class DownloadBinder extends IDownloadService.Stub {
        /**
         * 获取远程文件大小，并在后台线程把响应内容写入磁盘缓存
         * @param url 远程文件URL
         * @return 文件大小
         * @throws RemoteException 请求失败或IO异常
         */
        @Override
        public long getFileSize(String url) throws RemoteException {
            // newBuilder().build() gives a client with the shared client's settings without
            // changing the shared instance.
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient().newBuilder().build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            Call call = okHttpClient.newCall(request);
            try {
                // execute() blocks the binder thread until headers arrive; on success the response
                // stays open because the background task still has to read its body.
                Response response=call.execute();
                if (response.isSuccessful()) {
                    // contentLength() is -1 when the server sends no Content-Length, for example a
                    // chunked reply, and that -1 is what the caller receives.
                    long size=response.body().contentLength();
                    // The cache write runs after this method has returned, so a caller may find no
                    // cache entry yet; an IOException from put is only printed and never reaches
                    // the caller.
                    DispatchExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DiskCacheManager.getInstance().getDiskCache().put(new Token(url),new BodyWriter(response.body().source()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return size;
                }else {
                    // Closed before throwing because nothing else will read this body; a 404 reply
                    // becomes a RemoteException whose message is "404".
                    response.close();
                    throw new RemoteException(String.valueOf(response.code()));
                }
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        /**
         * 获取远程文件大小，返回前先在当前线程把响应内容写入磁盘缓存
         */
        @Override
        public long getFileSizeSync(String url) throws RemoteException {
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient().newBuilder().build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            Call call = okHttpClient.newCall(request);
            // try-with-resources closes the response only after put has consumed the body, so the
            // whole body is cached before the size is returned.
            try (Response response=call.execute()) {
                if (response.isSuccessful()) {
                    long size=response.body().contentLength();

                    // An IOException from put falls into the catch below and reaches the caller as
                    // a RemoteException, unlike in getFileSize.
                    DiskCacheManager.getInstance().getDiskCache().put(new Token(url),new BodyWriter(response.body().source()));

                    return size;
                }else {
                    throw new RemoteException(String.valueOf(response.code()));
                }
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }

    /**
     * Adapts an Okio source to the disk cache's StreamWriter callback, copying the remote body
     * into the stream the cache supplies.
     */
    private class BodyWriter implements StreamWriter {

        private BufferedSource body;


        BodyWriter(BufferedSource body) {
            this.body = body;
        }

        @Override
        public void  write(OutputStream ostream) throws IOException {
            if (body != null) {
                // The sink is flushed but not closed, so ostream stays open for the cache that
                // owns it; without the flush the buffered tail of the body could stay unwritten.
                BufferedSink sink = Okio.buffer(Okio.sink(ostream));
                sink.writeAll(body);
                sink.flush();
            }
        }
    }
}
