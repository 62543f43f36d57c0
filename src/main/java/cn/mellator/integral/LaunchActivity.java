/*
 * Closes itself as soon as it is created and logs an error-level message, so it never shows any
 * UI.
 */
package cn.mellator.integral;

import android.app.Activity;
import android.os.Bundle;

import com.quamedex.api.basic.util.log.LogHelper;

public class LaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        LogHelper.INSTANCE.e("LaunchActivity", "launch EmptyLaunchActivity");
    }
}
