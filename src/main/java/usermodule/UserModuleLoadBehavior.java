package usermodule;

import cn.mellator.user.AccountManagerResponse;

/**
 * What the user module tells its host while it loads: the account SDK's init result (the two
 * methods of AccountManager.AccountCallback) and then its account events (login, logout, token
 * refresh, user, errors).
 */
public interface UserModuleLoadBehavior extends AccountManagerResponse {

    void success();

    void error(String errorCode, String message);
}
