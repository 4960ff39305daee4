/*
 * Dispatches on params.method through a NamedHandler named "bcBridge". showToast shows a long
 * toast. shareInstagramStory and shareWhatsapp send a video file as a FileProvider URI to a fixed
 * target package through the current activity's promise-based start, and log a Firebase share
 * event when the result is RESULT_OK. goToUpdate opens a URL with a view intent, and exitApp calls
 * PRApplication.exitApp. onCall returns nothing, and a method matching none of these names is
 * ignored.
 */
package com.alralor.reader.bridge2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alralor.reader.PRApplication;
import com.alralor.reader.ui.base.ActivityPromiseDelegate.PromiseHost;
import com.alralor.reader.ui.base.ActivityPromiseDelegate.PromiseResult;

import app.util.AppHolder;
import common.task.TaskScheduler;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import java.io.File;

public class BcBridgeHandler extends NamedHandler {

    public BcBridgeHandler() {
        super("bcBridge", new BridgeCallback() {

            @Override
            public void onCall(String arguments) {
                // Arguments are nested twice: the method is read from params.method and its own
                // data from params.params. For example,
                // {"params":{"method":"showToast","params":{"message":"Hi"}}} shows "Hi".
                final JSONObject json = JSON.parseObject(arguments);
                final String method = json.getJSONObject("params").getString("method");
                if ("showToast".equals(method)) {
                    // The toast is built inside a runnable posted to TaskScheduler rather than on
                    // the thread that called onCall.
                    TaskScheduler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AppHolder.getApplication(), json.getJSONObject("params").getJSONObject("params").getString("message"), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if ("shareInstagramStory".equals(method)) {
                    JSONObject data = json.getJSONObject("params").getJSONObject("params").getJSONObject("data");
                    // Declared final so the done callback can capture it as the share event's
                    // content type.
                    final String platform = "instagram";
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.setType("video/*");

                    // The path is wrapped by FileProvider.getUriForFile, which throws
                    // IllegalArgumentException when the file lies outside the provider's
                    // configured paths.
                    String recording = data.getString("recording");
                    final File videoFile = new File(recording);
                    // The authority is the process name plus ".fileprovider", so it must match a
                    // FileProvider declared with that authority.
                    shareIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(AppHolder.getApplication(),
                                    AppHolder.getProcessName() + ".fileprovider",
                                    videoFile
                            )
                    );
                    // setFlags replaces any earlier flags; the read grant lets the receiving app
                    // open the content URI.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PRApplication app = (PRApplication) (AppHolder.getApplication());
                    Activity activity = app.getCurrentActivity();
                    // The share is started only when the current activity is a PromiseHost;
                    // otherwise the intent is built and nothing else happens.
                    if (activity instanceof PromiseHost) {
                        Promise future = ((PromiseHost)activity).startActivityForPromise(shareIntent);
                        future.done(new DoneCallback() {

                            @Override
                            public void onDone(Object o) {
                                PromiseResult r = (PromiseResult) o;
                                // Only RESULT_OK is logged, and its code is sent as text, so the
                                // value parameter is "-1".
                                if (r.code == Activity.RESULT_OK) {
                                    Bundle param = new Bundle();
                                    param.putString(FirebaseAnalytics.Param.VALUE, r.code + "");
                                    param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, platform);
                                    FirebaseAnalytics.getInstance(AppHolder.getApplication()).logEvent(FirebaseAnalytics.Event.SHARE, param);
                                }
                            }
                        });
                        future.fail(new FailCallback() {

                            @Override
                            public void onFail(Object o) {
                                Exception e = (Exception) o;
                                // A failed start shows the exception's message in a short toast.
                                Toast.makeText(AppHolder.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if ("shareWhatsapp".equals(method)) {

                    // Same flow as the branch above; only the target package and the platform
                    // label differ.
                    JSONObject data = json.getJSONObject("params").getJSONObject("params").getJSONObject("data");

                    final String platform = "whatsapp";
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.setType("video/*");

                    String recording = data.getString("recording");
                    final File videoFile = new File(recording);
                    shareIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(AppHolder.getApplication(),
                                    AppHolder.getProcessName() + ".fileprovider",
                                    videoFile
                            )
                    );
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PRApplication app = (PRApplication) (AppHolder.getApplication());
                    Activity activity = app.getCurrentActivity();
                    if (activity instanceof PromiseHost) {
                        // Done and fail callbacks are attached to the promise returned by
                        // startActivityForPromise.
                        Promise future = ((PromiseHost)activity).startActivityForPromise(shareIntent);
                        future.done(new DoneCallback() {

                            @Override
                            public void onDone(Object o) {
                                PromiseResult r = (PromiseResult) o;
                                if (r.code == Activity.RESULT_OK) {
                                    Bundle param = new Bundle();
                                    param.putString(FirebaseAnalytics.Param.VALUE, r.code + "");
                                    param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, platform);
                                    FirebaseAnalytics.getInstance(AppHolder.getApplication()).logEvent(FirebaseAnalytics.Event.SHARE, param);
                                }
                            }
                        });
                        future.fail(new FailCallback() {

                            @Override
                            public void onFail(Object o) {
                                Exception e = (Exception) o;
                                Toast.makeText(AppHolder.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else if ("goToUpdate".equals(method)) {
                    TaskScheduler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The url is read inside the posted runnable; a missing url makes
                            // Uri.parse throw at that point.
                            String url = json.getJSONObject("params").getJSONObject("params").getString("url");
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppHolder.getApplication().startActivity(intent);
                        }
                    });
                } else if ("exitApp".equals(method)) {
                    // exitApp is posted through TaskScheduler, so the process kill it schedules
                    // happens after this runnable runs.
                    TaskScheduler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            PRApplication app = (PRApplication) (AppHolder.getApplication());
                            app.exitApp();
                        }
                    });
                }
            }
        });

    }
}
