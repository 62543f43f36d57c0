/*
 * Builds one AdManager when the class loads, from an anonymous AdConfig, and exposes it through
 * both the adConfig field and getAdConfig. The config tells the manager which list and upload
 * addresses to call, which channel and key pair to send, how images are cached and where the
 * device last was. The address and key-pair answers read BasicApplication's test-mode flag on
 * every call, so they follow the flag as it is when asked, not as it was when the manager was
 * built.
 */
package com.quamedex.core.user;

import android.location.Location;
import android.util.Pair;

import com.quamedex.api.common.BasicApplication;
import com.quamedex.api.common.constant.NetConstant;

import ads.action.AdLoader;
import ads.action.AdManager;
import ads.action.LocationProvider2;

public abstract class AdManagerHolder
{
    public static final AdManager adConfig = new AdManager(new AdManager.AdConfig()
    {
        @Override
        public String getAdListUrl()
        {
            // In test mode the address goes through NetConstant.testServerUrl; otherwise the fixed
            // address is returned unchanged.
            return BasicApplication.Companion.getEnableTestMode() ? NetConstant.testServerUrl("http://192.168.1.150:8088/ad/getAdvertisementList") : "http://ads.example/ad/getAdvertisementList";
        }

        @Override
        public String getUploadUrl()
        {
            return BasicApplication.Companion.getEnableTestMode() ? NetConstant.testServerUrl("http://192.168.1.150:8088/ad/uploadDateLogs") : "http://ads.example/ad/uploadDateLogs";
        }

        @Override
        public String getChannelType()
        {
            return "topway";
        }

        @Override
        public Pair<String, String> getAppSignature()
        {
            if (BasicApplication.Companion.getEnableTestMode())
            {
                return new Pair<>("temp", "temp");
            }
            else
            {
                return new Pair<>("YOUR_APP_KEY", "YOUR_APP_SECRET");
            }
        }

        @Override
        public AdLoader getCacheStore() {
            // Each call builds a new GlideImageLoader on the application context.
            return new GlideImageLoader(BasicApplication.Companion.getAppContext());
        }

        @Override
        public LocationProvider2 getLocationProvider()
        {
            // The lambda defers the lookup, so the provider fetches the last location each time it
            // is asked.
            return () -> findLastLocation();
        }

        public static Location findLastLocation()
        {
            return GlideImageLoaderKt.getLastLocation(BasicApplication.Companion.getAppContext());
        }
    });

    public static AdManager getAdConfig()
    {
        return adConfig;
    }
}
