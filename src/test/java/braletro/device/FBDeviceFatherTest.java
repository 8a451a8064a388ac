/*
 * Robolectric tests for FBDeviceFather's brand selection and for the vendor notch classes. The
 * vendor APIs are absent under Robolectric, so reflection fails and the sizes fall back to 0,
 * except where a test sets a system feature or setting itself. tearDown destroys the shared
 * instance so a later test picks a class anew.
 */
package braletro.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The vendor notch classes: which one a brand gets, and each maker's check.
 */
@RunWith(RobolectricTestRunner.class)
public class FBDeviceFatherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (FBDeviceFather.getInstance() != null) FBDeviceFather.getInstance().destroy();
    }

    @Test
    public void eachBrandGetsItsMakersClass() {
        ShadowBuild.setBrand("HONOR");
        // HONOR maps to FBHuaWei, the same class as Huawei devices.
        assertTrue(FBDeviceFather.getInstance() instanceof FBHuaWei);
        // getInstance keeps the chosen object until destroy, so each brand check destroys it
        // first.
        FBDeviceFather.getInstance().destroy();
        ShadowBuild.setBrand("xiaomi");
        assertTrue(FBDeviceFather.getInstance() instanceof FBXiaoMi);
        FBDeviceFather.getInstance().destroy();
        ShadowBuild.setBrand("VIVO");
        assertTrue(FBDeviceFather.getInstance() instanceof FBVivo);
        FBDeviceFather.getInstance().destroy();
        ShadowBuild.setBrand("Xiaomi");
        // Brands are matched as exact strings: "xiaomi" is recognised but "Xiaomi" is not, so no
        // class is chosen and getInstance returns null.
        assertNull(FBDeviceFather.getInstance());
    }

    @Test
    public void oppoNotchCountsUnlessHidden() {
        // The OPPO check is a package-manager feature, so setting this flag is enough for a notch
        // to be reported.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        FBOppo oppo = new FBOppo();
        oppo.init(app);
        // These are the pixel values FBOppo is expected to give on Robolectric's default display.
        assertEquals(80, oppo.getNotchHeight());
        assertEquals(324, oppo.getNotchWidth());
    }

    @Test
    public void withoutTheMakersApiThereIsNoNotch() {
        for (FBDeviceFather device : new FBDeviceFather[]{new FBHuaWei(), new FBXiaoMi(), new FBVivo(), new FBMeiZu()}) {
            device.init(app);
            // With no vendor class or property present, each support check takes its failure path
            // and reads as no notch, and the sizes follow as 0.
            assertFalse(device.isSupportNotch());
            assertEquals(0, device.getNotchHeight());
            assertEquals(0, device.getNotchWidth());
        }
    }

    @Test
    public void hiddenNotchSettingsAreRead() {
        // isHideNotch reads only these settings, so it returns true even though these devices
        // report no notch support.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "display_notch_status", 1);
        android.provider.Settings.Global.putInt(app.getContentResolver(), "force_black", 1);
        FBHuaWei huawei = new FBHuaWei();
        huawei.init(app);
        FBXiaoMi xiaomi = new FBXiaoMi();
        xiaomi.init(app);
        assertTrue(huawei.isHideNotch());
        assertTrue(xiaomi.isHideNotch());
    }
}
