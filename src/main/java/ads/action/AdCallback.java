package ads.action;

import android.graphics.drawable.Drawable;

/**
 * 广告加载回调接口
 */
public interface AdCallback {
    /**
     * 显示广告
     */
    void onLoaded(Advert adv, Drawable drawable);
}
