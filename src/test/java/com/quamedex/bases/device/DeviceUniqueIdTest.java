/*
 * Grants storage permissions, clears Device's cached id and checks that getUniqueId creates a
 * 32-character lowercase hex id. It also checks that the id is saved under base_sp and that later
 * calls return the same id, whether it comes from memory or from the store.
 */
package com.quamedex.bases.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUniqueIdTest {

    @Test
    public void uniqueIdIsCreatedOnceAndComesBackFromTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted first, so getUniqueId takes the path it uses when
        // they are held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences prefs = app.getSharedPreferences("base_sp", Context.MODE_PRIVATE);
        // Device keeps the id in memory, so it is cleared first; otherwise this call could return
        // an id left over from another test.
        Device.INSTANCE.clearCurrentUniqueIdInMemory();

        String id = Device.INSTANCE.getUniqueId();
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, prefs.getString("variety-forever-dataunique-id", null));
        assertEquals(id, Device.INSTANCE.getUniqueId());

        // Without the in-memory copy, and with the UUID an id would be built from gone, the saved
        // id still comes back.
        Device.INSTANCE.clearCurrentUniqueIdInMemory();
        prefs.edit().remove("variety-forever-dataunique-uuid").commit();
        assertEquals(id, Device.INSTANCE.getUniqueId());
    }
}
