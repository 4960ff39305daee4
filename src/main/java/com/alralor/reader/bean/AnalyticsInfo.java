/*
 * Parses the JSON text in json and forwards it to Firebase Analytics according to its "method"
 * field: "setCurrentScreen" logs a screen_view event carrying the screen name as "pageName",
 * "setUserId" sets the analytics user id, and "setEvent" logs view_item with the whole raw JSON
 * string as "data". Any other method value does nothing.
 */
package com.alralor.reader.bean;

import android.os.Bundle;

import app.util.AppHolder;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AnalyticsInfo {
	public String json;

	public void trackEvent() {
		JSONObject params = JSON.parseObject(json);
		String method = params.getString("method");
		if ("setCurrentScreen".equals(method)) {
			String pageName = params.getString("screenName");
			Bundle bundle = new Bundle();
			bundle.putString("pageName", pageName);
			FirebaseAnalytics.getInstance(AppHolder.getApplication()).logEvent(
				FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		} else if ("setUserId".equals(method)) {
			String id = params.getString("id");
			FirebaseAnalytics.getInstance(AppHolder.getApplication()).setUserId(id);
		} else if ("setEvent".equals(method)) {
			Bundle bundle = new Bundle();
			bundle.putString("data", json);
			FirebaseAnalytics.getInstance(AppHolder.getApplication()).logEvent(
				FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		}
	}
}
