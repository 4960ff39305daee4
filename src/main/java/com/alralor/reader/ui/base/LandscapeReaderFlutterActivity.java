/*
 * A reader Flutter screen whose creation runs the parent's onCreate with nothing added.
 */
package com.alralor.reader.ui.base;

import android.os.Bundle;

public class LandscapeReaderFlutterActivity extends ReaderFlutterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
