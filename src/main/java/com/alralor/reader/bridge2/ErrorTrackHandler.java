/*
 * Bridge handler named "errorTrackInfo" that turns a call's "params" object into an error report.
 * The params are written back to JSON text in TrackInfo.message, then sent to Crashlytics when at
 * least one FirebaseApp is initialized, or to TrackReporter when none is. NamedHandler resolves
 * the call with a success message whichever path runs.
 */
package com.alralor.reader.bridge2;

import app.base.common.track.TrackReporter;
import app.util.AppHolder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alralor.reader.bean.TrackInfo;

import com.alibaba.fastjson.JSON;

public class ErrorTrackHandler extends NamedHandler {
	private static long startTime = System.currentTimeMillis();

	public ErrorTrackHandler() {
		super("errorTrackInfo", new BridgeCallback() {
			@Override
			public void onCall(String arguments) {
				JSON params = JSON.parseObject(arguments).getJSONObject("params");
				TrackInfo info = new TrackInfo();
				info.message = params.toJSONString();
				// Crashlytics is reached only when Firebase has been set up for this application;
				// the report is wrapped in a new Exception whose message is the params JSON.
				if (FirebaseApp.getApps(AppHolder.getApplication()).size() > 0) {
					try {
						FirebaseCrashlytics.getInstance().recordException(new Exception(info.message));
					}catch (Exception e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}


				} else {
					// Without Firebase the report goes to the app's own tracker
					++startTime;
					TrackReporter.getInstance().report(info);
				}
			}
		});
	}

}
