/*
 * Builds the upgrade-check request and supplies its settings. Caller-set values live in Builder,
 * and InternalRequestConfig reads them, falling back to defaults where a value is empty.
 * getRequest asks that config for the URL, the parameters and the header, and returns a GET-style
 * URL with a query string. Builder.build() requires a non-empty strategy id, after which most
 * setters throw. The checker keeps a reference to the builder, so params, headers and the report
 * URL added after build() are still seen by later requests.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.http.Request2;
import app.http.RequestOptions;
import com.quamedex.bases.upgrade.RequestConfig;
import com.quamedex.bases.upgrade.SignTagTransformer;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.DeviceInfo;
import com.quamedex.bases.utils.DeviceUtils;
import com.quamedex.bases.utils.Preconditions;
import com.quamedex.bases.utils.SystemUtils;
import com.quamedex.bases.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each instance shares its Builder with its InternalRequestConfig, so both read the same field
 * values.
 */
public class CommonChecker extends BaseChecker {

	public static final String TAG = "CommonChecker";
	private Builder mBuilder;
	private RequestConfig mRequestConfig;

	public static final String RELEASE_URL = "http://gateway.vendor.example/dsps/upgradeauto/upinfo";

	public static final String RELEASE_REPORT_URL = "http://gateway.vendor.example/dsps/upgradeauto/upresult";

	public CommonChecker(Builder builder) {
		mBuilder = builder;
		mRequestConfig = new InternalRequestConfig(builder);
	}

	@Override
	public String cid() {
		return mRequestConfig.cid();
	}

	@Override
	public Request2.Builder getRequest() {
		// Both mBuilder and mRequestConfig are set in the only constructor, so this only fails if
		// a null builder was passed in.
		Preconditions.checkNotNull(mBuilder, "builder == null.");

		StringBuilder builder = new StringBuilder(mRequestConfig.requestUrl());
		builder.append("?");
		Map<String, String> params = getParamsMap(UpgradeManager.get().getHostContext(), mRequestConfig);
		int paramSize = params.size();
		// Because params is a TreeMap, entries come out sorted by key (androidVersion, automatic,
		// cid, crossScheme, ...), so the query string has a stable order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.append(entry.getKey());
			builder.append("=");
			builder.append(entry.getValue());

			// paramSize counts down from the entry total, so "&" is written after every entry
			// except the last; with three entries this gives a=1&b=2&c=3 and no trailing
			// separator.
			if (!(paramSize == 1)) {
				builder.append("&");
			}

			paramSize--;
		}
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.addHeader("Origin-Flag", mRequestConfig.originFlagForRequestHeader());
		if (mBuilder.mRequestHeader != null) {
			// Caller headers are applied after Origin-Flag, so the caller's map is put on top of
			// the default header.
			requestOptions.putHeaders(mBuilder.mRequestHeader);
		}


		return (Request2.Builder) new Request2.Builder().setOptions(requestOptions).setUrl(builder.toString());
	}

	private Map<String, String> getParamsMap(Context mContext, RequestConfig requestConfig) {
		Map<String, String> params = new TreeMap<>();
		params.put("androidVersion", Build.VERSION.RELEASE);
		// This goes through cid(), so an empty builder cid falls back to the device id.
		params.put("cid", cid());
		params.put("flag", String.valueOf(AppUtils.getVersionCode(mContext)));
		params.put("language", AppUtils.getLocaleString());
		params.put("plat", Build.MODEL);
		params.put("strategyId", requestConfig.strategyId());
		if (DeviceUtils.isCrossScheme()) {
			params.put("crossScheme", Boolean.toString(true));
		} else {
			params.put("crossScheme", Boolean.toString(false));
		}

		params.put("automatic", Boolean.toString(mBuilder.mAutomatic));

		// Any empty or missing property value is sent as "unknown" rather than left blank.
		String systemVersion = SystemUtils.getSystemProperty(mContext, "ro.tw.version");
		if (TextUtils.isEmpty(systemVersion)) {
			systemVersion = "unknown";
		}
		params.put("systemVersion", systemVersion);

		if (mBuilder.mParams != null) {
			// Caller params are put last, so a key such as "cid" added through addParam replaces
			// the computed value.
			params.putAll(mBuilder.mParams);
		}
		return params;
	}

	@Override
	public RequestConfig getRequestConfig() {
		return mRequestConfig;
	}

	@Override
	public String getStrategyId() {
		return mRequestConfig.strategyId();
	}

	public static class InternalRequestConfig implements RequestConfig {

		private Builder mRequestBuilder;
		private String mStrategyId;

		public InternalRequestConfig(Builder builder) {
			mRequestBuilder = builder;
		}

		@Override
		public String cid() {
			String cid = mRequestBuilder.mCid;
			return TextUtils.isEmpty(cid) ? DeviceInfo.getCid() : cid;
		}

		@Override
		public String originFlagForRequestHeader() {
			if (TextUtils.isEmpty(mRequestBuilder.mOriginFlag)) {
				return "car";
			}
			return mRequestBuilder.mOriginFlag;
		}

		@Override
		public String reportUrl() {
			if (TextUtils.isEmpty(mRequestBuilder.mReportUrl)) {
				return RELEASE_REPORT_URL;
			}
			return mRequestBuilder.mReportUrl;
		}

		@Override
		public String requestUrl() {
			String url = mRequestBuilder.mUrl;
			return TextUtils.isEmpty(url) ? RELEASE_URL : url;
		}

		@Override
		public String strategyId() {
			// The id is built once and cached, so changes to the builder's strategy fields after
			// the first call are not reflected. For example, "abc" with the sign tag off and beta
			// on gives "abc-Beta".
			if (mStrategyId == null) {
				mStrategyId = String.format("%s%s%s", mRequestBuilder.mStrategyId,
						mRequestBuilder.mStrategyIdWithSign ? Utils.getSignTag(TAG,
								AppUtils.getApplication(), null, mRequestBuilder.mSignTagTransformer) : "",
						mRequestBuilder.mObtainBeta ? "-Beta" : "");
			}
			return mStrategyId;
		}
	}

	public static class Builder {
		private String mUrl;
		/**
		 * Each null or empty string field is replaced by a default in InternalRequestConfig,
		 * except the strategy id, which build() requires.
		 */
		private String mCid = null;
		private String mStrategyId = null;
		private boolean mObtainBeta;
		private SignTagTransformer mSignTagTransformer;
		private String mOriginFlag = null;
		private Map<String, String> mParams;
		private Map<String, String> mRequestHeader;
		private boolean mBuild;
		private boolean mStrategyIdWithSign;

		/**
		 * Defaults to true, so the "automatic" parameter is "true" unless autoMatic(false) is
		 * called.
		 */
		private boolean mAutomatic = true;

		private String mReportUrl;


		/**
		 * Unlike most setters, this has no build check, so it can still add params after build().
		 * A repeated key keeps the last value.
		 */
		public Builder addParam(String key, String value) {
			if (mParams == null) {
				mParams = new HashMap<>();
			}
			mParams.put(key, value);
			return this;
		}

		public Builder addRequestHeader(String key, String value) {
			if (mRequestHeader == null) {
				mRequestHeader = new HashMap<>();
			}
			mRequestHeader.put(key, value);
			return this;
		}

		public Builder autoMatic(boolean autoMatic) {
			checkBuilded();
			mAutomatic = autoMatic;
			return this;
		}

		public CommonChecker build() {
			// The flag is set before validation, so even a failing build() locks the guarded
			// setters.
			mBuild = true;
			checkNotEmpty(mStrategyId, "strategyId");
			return new CommonChecker(this);
		}

		public Builder cid(String cid) {
			checkBuilded();
			mCid = cid;
			return this;
		}


		public Builder obtainBetaVersion(boolean obtainBeta) {
			checkBuilded();
			mObtainBeta = obtainBeta;
			return this;
		}

		public Builder originFlag(String originFlag) {
			checkBuilded();
			mOriginFlag = originFlag;
			return this;
		}

		public Builder reportUrl(String reportUrl) {
			mReportUrl = reportUrl;
			return this;
		}

		public Builder signTagTransformer(SignTagTransformer signTagTransformer) {
			checkBuilded();
			mSignTagTransformer = signTagTransformer;
			return this;
		}

		public Builder strategyId(String strategyId) {
			checkBuilded();
			mStrategyId = strategyId;
			return this;
		}

		public Builder strategyIdWithSignTag(boolean strategyIdWithSign) {
			checkBuilded();
			mStrategyIdWithSign = strategyIdWithSign;
			return this;
		}

		public Builder url(String url) {
			checkBuilded();
			mUrl = url;
			return this;
		}

		/**
		 * Called by every setter except addParam, addRequestHeader and reportUrl.
		 */
		private void checkBuilded() {
			if (mBuild) throw new IllegalStateException("already build.");
		}

		private void checkNotEmpty(String str, String name) {
			if (TextUtils.isEmpty(str))
				throw new IllegalArgumentException(name + " must not be null.");
		}
	}
}
