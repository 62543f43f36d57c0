/*
 * Checks that with the cached region cleared, RegionUtils reports the test Application as
 * mainland, region zero.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionUtilsTest {

    @Test
    public void appWithoutTheOverseasRegionIsMainland() {
        // Resetting the static region to -1 keeps a value left by an earlier test from deciding
        // the result.
        RegionUtils.region = -1;

        assertFalse(RegionUtils.isOverseas(RuntimeEnvironment.getApplication()));
        assertEquals(0, RegionUtils.getRegion());
    }
}
