package com.alralor.reader.bean;

import android.os.Bundle;

import app.util.AppHolder;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.a.a.a;
import f.a.a.e_2;

/**
 * Maps one JSON command to Firebase Analytics. A "method" value other than the three handled here
 * does nothing.
 */
public class AnalyticsInfo {
	public String json;

	public void trackEvent() {
		e_2 params = a.m(json);
		String method = params.G("method");
		if ("setCurrentScreen".equals(method)) {
			String pageName = params.G("screenName");
			Bundle bundle = new Bundle();
			// The screen name is logged under the key "pageName".
			bundle.putString("pageName", pageName);
			FirebaseAnalytics.getInstance(AppHolder.getApplication()).logEvent(
				FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		} else if ("setUserId".equals(method)) {
			String id = params.G("id");
			FirebaseAnalytics.getInstance(AppHolder.getApplication()).setUserId(id);
		} else if ("setEvent".equals(method)) {
			Bundle bundle = new Bundle();
			// setEvent logs the whole JSON text under "data", not its individual fields.
			bundle.putString("data", json);
			FirebaseAnalytics.getInstance(AppHolder.getApplication()).logEvent(
				FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		}
	}
}
