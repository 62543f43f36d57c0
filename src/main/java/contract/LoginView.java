package contract;

import android.graphics.Bitmap;

import cn.mellator.user.bean.Token;

/**
 * What every login model tells its view.
 */
public interface LoginView {
    void onLoginSuccess(Token token);

    void showMarketingImage(Bitmap bitmap);
}
