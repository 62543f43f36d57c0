/*
 * Builds the cache-file locations and preference key names for account token, track and user data,
 * picking overseas or domestic variants from the flag set at construction. Token and user files
 * sit under the external cache dir, while the track file sits under FileUtils.getCacheDirPath.
 */
package app.account;

import android.content.Context;

import java.io.File;

public class AccountPaths {
    /**
     * When true, the "os"-named files and "Os" keys are used; it is public and mutable, so later
     * calls follow any change.
     */
    public boolean overseas;

    public AccountPaths(boolean overseas) {
        this.overseas = overseas;
    }

    public static File getPicDir(Context context) {
        return new File(context.getExternalCacheDir(), "pic");
    }

    public File getTokenFile(Context context) {
        return new File(context.getExternalCacheDir(), overseas ? ".cardoor/ostoken" : ".cardoor/token");
    }

    public String getTokenKey() {
        return overseas ? "AccountOsTokenKey" : "AccountTokenKey";
    }

    public File getTrackFile(Context context) {
        return new File(FileUtils.getCacheDirPath(context), overseas ? ".cardoor/ostrack" : ".cardoor/track");
    }

    public File getUserFile(Context context) {
        return new File(context.getExternalCacheDir(), overseas ? ".cardoor/osuser" : ".cardoor/user");
    }

    public String getUserKey() {
        return overseas ? "AccountOsUserKey" : "AccountUserKey";
    }
}
