/*
 * With no provider set, SystemEnv answers from the generic system: it is not the vendor system,
 * the platform name is Build.MODEL and ACC is on. Setting a provider in AppEnv's config switches
 * isTopWaySystem to that provider's answer.
 */
package com.quamedex.bases.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import env.AppEnv;

@RunWith(RobolectricTestRunner.class)
public class SystemEnvTest {

    @After
    public void clearProvider() {
        // The provider lives in the shared AppEnv config, so it is cleared after each test to keep
        // later tests on the generic path.
        AppEnv.get().config.systemEnvProvider = null;
    }

    @Test
    public void withoutTheVendorClassTheGenericSystemAnswersUntilAProviderIsSet() {
        assertFalse(SystemEnv.isTopWaySystem());
        assertEquals(Build.MODEL, SystemEnv.INSTANCE.platformName(null));
        assertTrue(SystemEnv.INSTANCE.isAccOn());

        AppEnv.get().config.systemEnvProvider = InternalSystem::new;
        assertTrue(SystemEnv.isTopWaySystem());
    }

    private static class InternalSystem extends CommonAndroidSystem implements ISystemEnv {
        @Override
        public boolean isTopWaySystemInternal() {
            return true;
        }
    }
}
