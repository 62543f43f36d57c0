/*
 * Implements AccountCache for one account kind. Each kind keeps a token and a user, stored both as
 * JSON files and as FeatureSwitchUtils string entries. getInstance keeps one instance per types
 * value. The constructor loads both records from the files. The getters reload from a file when
 * the field is null, falling back to the string entry. Saves write both copies. clear() removes
 * the user and stores an empty token stamped with the current time instead of deleting the token.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;

import app.account.AccountPaths;
import app.account.FileUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UserManager2 implements AccountCache {


    /**
     * Instances keyed by the types value. The context given on the first call for a types value is
     * the one that instance keeps.
     */
    private final static HashMap instances = new HashMap();
    private final Object lock = new Object();

    private Context context;
    private AccountPaths paths;
    /**
     * 用户信息，如果登录，则不为null
     */
    private volatile UserBean user;
    private volatile Token token;

    public static synchronized UserManager2 getInstance(Context context, int types) {
        UserManager2 instance = (UserManager2) instances.get(types);
        if (instance == null) {
            instance = new UserManager2(context,types);
            instances.put(types, instance);
        }
        return instance;
    }

    public UserManager2(Context context, int types) {
        this.context = context;
        // Only types == 1 selects the other path set. For example, types 0 and 2 read the same
        // files yet get separate instances with separate in-memory fields.
        paths = new AccountPaths(types == 1);
        String tokenJson = FileUtils.readFile(paths.getTokenFile(context).getAbsolutePath());
        String userJson = FileUtils.readFile(paths.getUserFile(context).getAbsolutePath());
        // If either stored JSON fails to parse, clear() wipes both, including a token that parsed
        // fine. This works because paths is already set.
        try {
            if (!TextUtils.isEmpty(tokenJson)) {
                token = Token.json2Bean(new JSONObject(tokenJson));
            }
            if (!TextUtils.isEmpty(userJson)) {
                user = UserBean.json2Bean(new JSONObject(userJson));
            }
        } catch (Exception e) {
            LogUtils.e("UserMgr",e,"UserMgr");
            clear();
        }
    }

    @Override
    public Token getToken() {
        // Token loading and saveToken share this lock, so a lazy load cannot interleave with a
        // save.
        synchronized (lock) {
            if (token == null) {
                String tokenJson = FileUtils.readFile(paths.getTokenFile(context).getAbsolutePath());
                // The file is tried first and the string entry only when the file is empty or
                // missing. A parse failure leaves token null, so the next call tries again.
                if (TextUtils.isEmpty(tokenJson)) {
                    LogUtils.d("UserMgr","read token by sdcard is empty");
                    tokenJson = FeatureSwitchUtils.getString(context, paths.getTokenKey(), null);
                }
                try {
                    if (!TextUtils.isEmpty(tokenJson)) {
                        token = Token.json2Bean(new JSONObject(tokenJson));
                    } else {
                        LogUtils.d("UserMgr","token is empty");
                    }
                } catch (Exception e) {
                    LogUtils.e("UserMgr",e,"getTokenBean");
                }
            }
        }
        // After clear(), storage holds an empty timestamped token, so a later call parses that
        // rather than returning null, unless parsing fails.
        return token;
    }

    @Override
    public UserBean getUser() {
        if(user == null){
            String userJson = FileUtils.readFile(paths.getUserFile(context).getAbsolutePath());
            if (TextUtils.isEmpty(userJson)) {
              LogUtils.d("UserMgr","read user by sdcard is empty");
              userJson = FeatureSwitchUtils.getString(context, paths.getUserKey(), null);
            }
            try {
                if (!TextUtils.isEmpty(userJson)) {
                    user = UserBean.json2Bean(new JSONObject(userJson));
                } else {
                    LogUtils.d("UserMgr","user is empty");
                }
            } catch (Exception e) {
                LogUtils.e("UserMgr",e,"getUser");
            }
        }
        return user;
    }

    @Override
    public void saveToken(Token token) {
        synchronized (lock) {
            this.token = token;
            if (this.token != null) {
                JSONObject jsonObject = this.token.convert2Json();
                // If convert2Json returns null, the new token is kept in memory only and the
                // stored copies still hold the previous one.
                if (jsonObject != null) {
                    FileUtils.writeFile(paths.getTokenFile(context).getAbsolutePath(), jsonObject.toString(), false);
                    FeatureSwitchUtils.putString(context, paths.getTokenKey(), jsonObject.toString());
                    LogUtils.log("UserMgr","save token finish %s",token);
                }
            } else {
                // a null token is stored as an empty token stamped with the current time
                try {
                    String tokenInfo = new Token().setTokenTime(System.currentTimeMillis()).convert2Json().toString();
                    FileUtils.writeFile(paths.getTokenFile(context).getAbsolutePath(), tokenInfo, false);
                    FeatureSwitchUtils.putString(context, paths.getTokenKey(), tokenInfo);
                    LogUtils.log("UserMgr","clear token finish");
                } catch (Exception e) {
                    LogUtils.e("UserMgr",e,"clear token bean exception");
                    // Falls back to removing both stored copies when the empty token cannot be
                    // built or written.
                    FileUtils.deleteFile(paths.getTokenFile(context).getAbsolutePath());
                    FeatureSwitchUtils.putString(context, paths.getTokenKey(), null);
                }
            }
        }
    }

    @Override
    public void clear() {
        LogUtils.d("UserMgr","clear account");
        // The in-memory fields are reset first, so callers on other threads stop seeing the old
        // account even before storage is rewritten.
        token = null;
        user = null;
        FileUtils.deleteFile(paths.getUserFile(context).getAbsolutePath());
        FeatureSwitchUtils.putString(context, paths.getUserKey(), null);
        try {
            String tokenInfo = new Token().setTokenTime(System.currentTimeMillis()).convert2Json().toString();
            FileUtils.writeFile(paths.getTokenFile(context).getAbsolutePath(), tokenInfo, false);
            FeatureSwitchUtils.putString(context, paths.getTokenKey(), tokenInfo);
            LogUtils.d("UserMgr","clear account finish");
        } catch (Exception e) {
            LogUtils.e("UserMgr",e,"clear");
            FileUtils.deleteFile(paths.getTokenFile(context).getAbsolutePath());
        }
    }

    @Override
    public void saveUser(UserBean user) {
        // A null user deletes both stored copies. A user whose convert2Json returns null is held
        // in memory only.
        this.user = user;
        if (this.user != null) {
            JSONObject jsonObject = this.user.convert2Json();
            if (jsonObject != null) {
                FileUtils.writeFile(paths.getUserFile(context).getAbsolutePath(), jsonObject.toString(), false);
                FeatureSwitchUtils.putString(context, paths.getUserKey(), jsonObject.toString());
                LogUtils.log("UserMgr","save user finish %s",this.user);
            }
        } else {
            FileUtils.deleteFile(paths.getUserFile(context).getAbsolutePath());
            FeatureSwitchUtils.putString(context, paths.getUserKey(), null);
            LogUtils.log("UserMgr","clear user finish");
        }
    }
}
