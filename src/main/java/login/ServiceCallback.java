package login;

import android.content.Intent;

/**
 * Called for each matching broadcast. Intents sent by sendInitBroadcast carry a "packageName"
 * extra.
 */
public interface ServiceCallback {
    /**
     * 收到开始响应的广播
     *
     * @param intent 收到的广播
     */
    void onServiceInit(Intent intent);
}
