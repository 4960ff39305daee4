/*
 * Runs one HTTP GET on a dispatcher thread for RemoteHttpService and, for protobuf responses,
 * passes the body to the receiver service as shared memory. The body is copied into a MemoryFile
 * named after the file name returned to the caller. Its descriptor is obtained by reflection and
 * duplicated, and the duplicate is handed to deliverFile before both are closed.
 */
package com.obletec.core.network.service;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import app.dns.HttpClientManager;

import java.io.FileDescriptor;
import java.lang.reflect.Method;

import okhttp3.Request;
import okhttp3.Response;

class RemoteHttpFetchTask implements Runnable {
    final RemoteHttpService.RemoteHttpBinder binder ;
    final String url ;
    final String headers ;
    final String fileName ;

    RemoteHttpFetchTask(RemoteHttpService.RemoteHttpBinder binder, String url, String headers,String fileName) {
        this.binder = binder ;
        this.url = url;
        this.headers = headers;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        binder.outer.applyHeaders(builder , headers) ;

        try {
            Request request = builder.build();
            Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
            String contentType = response.headers().get("Content-Type");

            // Only a whole, case-insensitive match counts: "application/protobuf; charset=utf-8"
            // does not match, so nothing is delivered for it.
            if (null != contentType &&  binder.outer.protobufContentType.equalsIgnoreCase(contentType)) {
                byte[] bytes = response.body().bytes();
                MemoryFile file = new MemoryFile(fileName, bytes.length);
                file.writeBytes(bytes, 0, 0, bytes.length);
                // MemoryFile does not expose getFileDescriptor publicly, so it is looked up
                // reflectively.
                Method function = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                FileDescriptor fd = (FileDescriptor) function.invoke(file);
                // dup yields an independent descriptor, so closing it after delivery leaves the
                // MemoryFile's own descriptor to file.close().
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.dup(fd);
                binder.outer.receiverHttp.deliverFile(fileName, descriptor);
                descriptor.close();
                file.close();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
