package cn.mellator.integral.ui.activity;

import android.app.Activity;

/**
 * The accumulation condition settings screen that the debug info window's "condition setting"
 * button opens. Written from that one caller, which starts it by class only; the window keeps the
 * button hidden, so no job reaches this screen.
 */
public class ConditionSetting extends Activity {
}
