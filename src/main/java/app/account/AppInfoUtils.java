package app.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.quamedex.bases.ext.ContextUtil;

/**
 * App facts the account SDK needs: another app's signing certificate and the email check.
 */
public abstract class AppInfoUtils {

    /**
     * SHA1 of the package's first signing certificate, as upper-case hex pairs joined by ":";
     * null when the package or its signature cannot be read.
     */
    public static String getSignatureSha1(Context context, String packageName) {
        return ContextUtil.signatureMessageDigest(context, packageName);
    }

    public static boolean isEmail(String text) {
        // Null or "" is never an email. matches() needs the whole text to fit the pattern, not
        // just a part of it.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
