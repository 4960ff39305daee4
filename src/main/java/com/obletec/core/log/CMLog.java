/*
 * Sends error-level messages to the Android log under the given tag, writing a null message as the
 * text "null".
 */
package com.obletec.core.log;

import android.util.Log;

public class CMLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
