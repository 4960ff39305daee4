package com.alralor.reader.network;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import m.o_2;
import m.p;
import m.v;

/**
 * Connects the HTTP client's cookies to the WebView CookieManager, so both read and write one
 * store. The owner argument is not kept.
 */
class WebCookieJar implements p {

    WebCookieJar(StringRequest owner) {
    }

    @Override
    public void a(v url, List<o_2> cookies) {
        for(o_2 cookie : cookies) {
            CookieManager.getInstance().setCookie(url.i(),
                cookie.d()
                    + "=" + cookie.h()
                    + ";path=" + cookie.g()
                    + ";expiration=" + cookie.c()
                    + ";domain=" + cookie.b());
        }
        // Flushes after each batch so the WebView sees the new cookies.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public List<o_2> b(v url) {
        List<o_2> list = new ArrayList<o_2>();
        String cookiesString = CookieManager.getInstance().getCookie(url.i());
        if (StringUtils.isNotEmpty(cookiesString)) {
            // Each ";" part is parsed separately. For example "a=1; b=2" gives two entries, the
            // second with a leading space.
            String [] cookies = cookiesString.split(";");
            for (String cookie : cookies) {
                list.add(o_2.e(url, cookie));
            }
        }
        return list;
    }
}
