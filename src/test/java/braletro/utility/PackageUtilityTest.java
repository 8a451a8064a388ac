/*
 * Pins PackageUtility.parseVersion's compare of dotted version strings, which gives 1, 0 or -1
 * when the first is newer, the same or older.
 */
package braletro.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The version compare that decides a cover install.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageUtilityTest {

    @Test
    public void versionCompareGoesPartByPart() {
        assertEquals(1, PackageUtility.parseVersion("1.2.0.1376", "1.2.0.999"));
        assertEquals(0, PackageUtility.parseVersion("1.2.0.1376", "1.2.0.1376"));
        // Parts compare as numbers, not text: 2 is below 10, so 1.2.0.1376 is older than 1.10.
        assertEquals(-1, PackageUtility.parseVersion("1.2.0.1376", "1.10"));
        // a missing part is lower than any given one
        assertEquals(1, PackageUtility.parseVersion("1.2.0", "1.2"));
        // the first start's saved version
        assertEquals(1, PackageUtility.parseVersion("1.2.0.1376", "1"));
    }

    @Test
    public void anUnreadableVersionCountsAsTheSame() {
        // A part that is not a number makes the whole compare give 0.
        assertEquals(0, PackageUtility.parseVersion("1.2.x", "1.2.0"));
    }
}
