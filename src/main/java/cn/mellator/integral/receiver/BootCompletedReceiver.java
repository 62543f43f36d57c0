/*
 * Starts an integral sync broadcast when it receives the GET_INTEGRAL action; any other action is
 * only logged.
 */
package cn.mellator.integral.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.mellator.integral.utils.IntegralUtils;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        com.quamedex.bases.utils.LogUtils.debug("BootCompletedReceiver","Integral App receive BOOT_Completed %s",intent.getAction());
        // The action string must match exactly; boot or other intents delivered here do nothing.
        if ("com.quamedex.intent.action.GET_INTEGRAL".equals(intent.getAction())) {
            IntegralUtils.sendSyncBroadcast(context);
        }
    }
}
