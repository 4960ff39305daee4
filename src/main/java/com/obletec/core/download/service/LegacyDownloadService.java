/*
 * Exposes the same IDownloadService binder as DownloadService through the same path: a GET through
 * a client derived from the shared HttpClientManager client, the body's declared length as the
 * result, and the body stored in the disk cache under a Token of the URL. getFileSize copies the
 * body on a DispatchExecutors thread after returning, and getFileSizeSync copies it on the binder
 * thread before returning. Unlike DownloadService, its onCreate does not call super.onCreate().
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
public class LegacyDownloadService extends AndroidApi26Service {

    /**
     * A single binder instance serves every bound client, so concurrent calls share no per-call
     * state except the caches and executors they reach.
     */
    private DownloadBinder binder = new DownloadBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {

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
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient().newBuilder().build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            Call call = okHttpClient.newCall(request);
            try {
                // The response is not closed on success here; the executor task reads its body
                // later.
                Response response=call.execute();
                if (response.isSuccessful()) {
                    // A reply without Content-Length yields -1, which is passed back unchanged.
                    long size=response.body().contentLength();
                    // Cache-write errors are printed on the executor thread and never reported to
                    // the caller, who already has the size.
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
                    // Closing first releases the connection; the status code, e.g. "500", becomes
                    // the exception message.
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
            // The response is closed when this block exits, after put has read the whole body.
            try (Response response=call.execute()) {
                if (response.isSuccessful()) {
                    long size=response.body().contentLength();

                    // Runs on the binder thread, so the caller waits for the full download; an
                    // IOException from put becomes a RemoteException below.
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

    private class BodyWriter implements StreamWriter {

        private BufferedSource body;


        BodyWriter(BufferedSource body) {
            this.body = body;
        }

        @Override
        public void  write(OutputStream ostream) throws IOException {
            if (body != null) {
                // Only flushed, not closed, leaving ostream to the cache; writeAll reads the
                // source to its end, so each writer is good for one write.
                BufferedSink sink = Okio.buffer(Okio.sink(ostream));
                sink.writeAll(body);
                sink.flush();
            }
        }
    }
}
