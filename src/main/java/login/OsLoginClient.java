/*
 * Turns LoginClient into its overseas variant: overseas is set, so getStatistics builds its track
 * file path from AccountPaths(true). Email login and verification-code requests are forwarded to
 * the service with the same null check and error logging as the base class.
 */
package login;

import android.content.Context;
import android.os.RemoteException;

import account.AccountCache;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.utils.LogUtils;

public class OsLoginClient extends LoginClient {

    public OsLoginClient(Context context, AccountCache sessionCache) {
        super(context, sessionCache);
        overseas = true;
    }

    @Override
    public void emailLogin(String account, String passWord, AccountCallback response) {

        if (service != null) {
            try {
                // Set before the call so that loginReply, passed as the reply target, already
                // finds this response if the service answers at once.
                callback = response;
                service.register(account, passWord, appKey, context.getPackageName(), loginReply);
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtils.e("OsLoginClientImpl", e, "emailLogin");
            }
        }

    }


    @Override
    public void getVerificationCode(String phoneNumber, VerificationCodeResponse response) {
        if (service != null) {
            try {
                service.authorize(phoneNumber, response);
            } catch (RemoteException e) {
                LogUtils.e("OsLoginClientImpl", e, "getVerificationCode");
            }
        }

    }
}
