/*
 * Bridges OkHttp cookies and the Android WebView CookieManager in both directions. Cookies from
 * responses are written into CookieManager and flushed. Before each request, the CookieManager
 * cookie string for the URL is split and parsed back into OkHttp cookies.
 */
package com.alralor.reader.network;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.StringUtils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class WebCookieJar implements CookieJar {

    WebCookieJar(StringRequest owner) {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for(Cookie cookie : cookies) {
            // Each cookie is rebuilt as a Set-Cookie style string. Expires is added only for
            // persistent cookies, formatted as an HTTP date from the expiry milliseconds.
            CookieManager.getInstance().setCookie(url.toString(),
                cookie.name()
                    + "=" + cookie.value()
                    + ";path=" + cookie.path()
                    + (cookie.persistent() ? ";Expires=" + okhttp3.internal.http.DatesKt.toHttpDateString(new Date(cookie.expiresAt())) : "")
                    + ";domain=" + cookie.domain());
        }
        CookieManager.getInstance().flush();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<Cookie>();
        String cookiesString = CookieManager.getInstance().getCookie(url.toString());
        if (StringUtils.isNotEmpty(cookiesString)) {
            // CookieManager returns "name=value" pairs separated by ";". Each piece is parsed
            // relative to the request URL, so with no host-only or domain data the cookies are
            // matched to that URL's host.
            String [] cookies = cookiesString.split(";");
            for (String cookie : cookies) {
                list.add(Cookie.parse(url, cookie));
            }
        }
        return list;
    }
}
