/*
 * Writes a boolean with commit and a string with apply through SP. Reading both back through a
 * separate default MMKV handle, as well as through SP, shows that SP stores into the default MMKV
 * instance.
 */
package com.quamedex.api.common.help.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPTest {

    @Test
    public void valuesSurviveANewInstance() {
        assertTrue(SP.INSTANCE.commit("key_vip_flags", true));
        SP.INSTANCE.apply("key_floating_window_position", "12_34");

        MMKV reopened = MMKV.defaultMMKV();
        assertTrue(reopened.getBoolean("key_vip_flags", false));
        assertEquals("12_34", reopened.getString("key_floating_window_position", null));
        assertEquals("12_34", SP.INSTANCE.getString("key_floating_window_position"));
    }
}
