// Stand-in for ShareSDK's own share screen (the real SDK is not served): a see-through screen on top of the task that shows the sheet OnekeyShare.show() opened it for, and closes with it.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity {
    /** The share that show() opened this screen for. */
    static OnekeyShare pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnekeyShare share = pending;
        pending = null;
        if (share == null) {
            finish();
        } else {
            share.showOn(this);
        }
    }
}
