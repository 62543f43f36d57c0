/*
 * Holds one upgrade entry from the server's "data" object, filled through chained setters and read
 * back through getters. The setters return this so calls can be chained, except setImageList,
 * which returns void and so has to end a chain. The version code stays the server's raw string,
 * while the forced flag is converted from text to a boolean.
 */
package com.quamedex.bases.upgrade.impl.universal;

import java.util.List;

/**
 * data数据主体
 */
public class Bean {

    /**
     * Set only from text through setForcedUpgrade and false until then.
     */
    private boolean forcedUpgrade;
    private String path;
    private String describe;
    private String versionName;
    private String key;
    private String name;
    private String packageName;
    private String title;
    /**
     * Kept as the raw string; BaseChecker parses it and treats an empty value as no new version.
     */
    private String versionCode;
    private List<String> imageList;
    private String appId;

    public String getAppId() {
        return appId;
    }

    public Bean setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public Bean setForcedUpgrade(String forcedUpgrade) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "1", "yes", an
        // empty string or null all give false.
        this.forcedUpgrade = Boolean.parseBoolean(forcedUpgrade);
        return this;
    }

    public String getPath() {
        return path;
    }

    public Bean setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public Bean setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public Bean setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getKey() {
        return key;
    }

    public Bean setKey(String key) {
        this.key = key;
        return this;
    }

    public String getName() {
        return name;
    }

    public Bean setName(String name) {
        this.name = name;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Bean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Bean setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Returns void unlike the other setters, so it must be the last call in a setter chain.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
