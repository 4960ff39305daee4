/*
 * A reader Flutter screen whose resume handling is the parent's, unchanged.
 */
package com.alralor.reader.ui;

import com.alralor.reader.ui.base.ReaderFlutterActivity;

public class WebFlutterActivity extends ReaderFlutterActivity {
    @Override
    public void onResume() {
        super.onResume();
    }
}
