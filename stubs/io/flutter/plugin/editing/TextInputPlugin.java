// Stand-in for the Flutter embedding's TextInputPlugin: gives the view's InputMethodManager; there is no text input
// channel to disconnect, so destroy() has nothing to release.
package io.flutter.plugin.editing;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TextInputPlugin {
    private final InputMethodManager mImm;

    public TextInputPlugin(View view) {
        mImm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputMethodManager getInputMethodManager() {
        return mImm;
    }

    public void destroy() {
    }
}
