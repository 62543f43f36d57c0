/*
 * Checks that FeatureSwitchUtils reads an unset boolean as false and writes booleans and longs
 * into the base_sp preferences. The long is read back with a default of 0.
 */
package com.quamedex.bases.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchUtilsTest {

    @Test
    public void switchesAreStoredInTheBasePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(FeatureSwitchUtils.getBoolean3(context, "integral_switch"));
        FeatureSwitchUtils.putBoolean(context, "integral_switch", true);
        FeatureSwitchUtils.putLong(context, "today", 42L);
        // Reading base_sp directly shows where putBoolean writes, without relying on
        // FeatureSwitchUtils' own getters.
        assertTrue(context.getSharedPreferences("base_sp", Context.MODE_PRIVATE).getBoolean("integral_switch", false));
        assertEquals(42L, FeatureSwitchUtils.getLong2(context, "today", 0L));
    }
}
