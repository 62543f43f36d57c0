/*
 * Checks for an app upgrade by sending the request a subclass builds through RequestExecutor and
 * turning the JSON reply into an UpgradeBean. check tags the request with the session's tag, which
 * is what cancelCheck matches to cancel it. A successful reply is parsed into a Response carrying
 * a Bean; the result is flagged as an upgrade when the server's version code exceeds the installed
 * host app's. That flag and the new version code are saved through FeatureSwitchUtils, and both
 * success and error end in transmitResult.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.text.TextUtils;

import com.quamedex.bases.upgrade.UpgradeChecker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NumberUtils;
import com.quamedex.bases.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.Callback2;
import app.http.Request2;
import app.http.RequestExecutor;

public abstract class BaseChecker extends UpgradeChecker implements Callback2 {

    /**
     * Reads the "images" array entry by entry with optString, or returns an immutable empty list
     * when the key is missing or not an array.
     */
    private List<String> getImageListFromJSONObject(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("images");
        if (jsonArray == null) return Collections.emptyList();
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            imageList.add(jsonArray.optString(i));
        }
        return imageList;
    }

    public abstract Request2.Builder getRequest();

    public abstract String getStrategyId();

    public abstract String cid();

    @Override
    public void cancelCheck() {
        // Cancels each pending request whose tag equals this session's tag, the same tag set in
        // check.
        RequestExecutor.getInstance().cancel(new Request2.RequestFilter() {
            @Override
            public boolean apply(Request2 request) {
                return Preconditions.equal(request.getTag(), mSession.tag());
            }
        });
    }

    @Override
    public void check() {
        // The request asks for its callback not to be posted to the main thread.
        RequestExecutor.getInstance()
                .execute(Preconditions.checkNotNull(getRequest())
                        .setTag(mSession.tag())
                        .setCallbackOnMainThread(false)
                        .setCallback(this)
                        .build());
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        transmitResult("Error", new UpgradeBean(false, e));
    }

    @Override
    public void onSuccess(Object data) {
        // The executor passes the body as Object; the cast assumes a String response.
        onSuccess((String) data);
    }

    public void onSuccess(String data) {
        LogUtils.logInfo(data);
        // This result is sent as "Success" even if parsing throws part-way, in which case the
        // response and the stored flags may not have been set.
        UpgradeBean result = new UpgradeBean(true, null);
        try {
            JSONObject object = new JSONObject(data);
            Response response = new Response();
            response.setCode(object.optString("code"));
            response.setMsg(object.optString("msg"));
            JSONObject jsonObject = object.optJSONObject("data");
            int newVersion = -1;
            if (jsonObject != null) {
                Bean bean = new Bean();
                // path is read with getString, so a data object without "path" throws and skips
                // the rest; the other fields fall back through optString. The version code comes
                // from the "flag" key.
                bean.setPath(jsonObject.getString("path"))
                        .setName(jsonObject.optString("name"))
                        .setPackageName(jsonObject.optString("packageName"))
                        .setVersionName(jsonObject.optString("version"))
                        .setVersionCode(jsonObject.optString("flag"))
                        .setTitle(jsonObject.optString("title"))
                        .setDescribe(jsonObject.optString("describe"))
                        .setKey(jsonObject.optString("key"))
                        .setAppId(jsonObject.optString("appId"))
                        .setForcedUpgrade(jsonObject.optString("force"))
                        .setImageList(getImageListFromJSONObject(jsonObject));
                response.setBody(bean);
                // Example: flag "125" with an installed version code of 120 marks an upgrade; an
                // empty flag, or one parsed to the -1 fallback, marks none.
                newVersion = NumberUtils.parseInt(bean.getVersionCode(), -1);
                if (!TextUtils.isEmpty(bean.getVersionCode()) && newVersion > AppUtils.getVersionCode(UpgradeManager.get().getHostContext())) {
                    result.setUpgrade(true);
                }
            }
            // With no data object the stored version code is -1.
            FeatureSwitchUtils.putBoolean(UpgradeManager.get().getHostContext(), "haveUpgrade", result.isUpgrade());
            FeatureSwitchUtils.putInt(UpgradeManager.get().getHostContext(), "newVersionCode", newVersion);
            result.setResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        transmitResult("Success", result);
    }
}
