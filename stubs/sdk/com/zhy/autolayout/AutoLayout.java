// Stand-in for zhy's AndroidAutoLayout (not served). The layouts here are written in dp, so auto() has nothing to scale.
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayout {
    private static final AutoLayout instance = new AutoLayout();

    public static AutoLayout getInstance() {
        return instance;
    }

    public void auto(Activity activity) {
    }
}
