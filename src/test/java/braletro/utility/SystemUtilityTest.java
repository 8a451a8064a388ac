/*
 * Checks SystemUtility's network helpers through Robolectric shadows of the connectivity and wifi
 * managers. On a connected wifi network getPhoneIP gives the wifi address followed by spaces and
 * "wifi". With no network it gives a fixed condition text, and getActivityNetWorkInfo is false.
 */
package braletro.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * SystemUtility's network helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void phoneIpOnWifiIsTheWifiAddressInOrder() throws Exception {
        // An active, connected network of type wifi, so getPhoneIP takes its wifi branch.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The address reaches SystemUtility through the WifiInfo; the expected result keeps its
        // dotted order.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.3.27"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals("192.168.3.27     wifi", SystemUtility.getPhoneIP(app));
    }

    @Test
    public void withoutANetworkThereIsNoIpAndNoCrashUpload() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Both the active network and the default-network flag are cleared, so nothing reports a
        // connection.
        shadowOf(connectivity).setDefaultNetworkActive(false);

        // Without a connected network the method returns this condition text instead of an
        // address.
        assertEquals("netWorkInfo == null || !netWorkInfo.isConnected()", SystemUtility.getPhoneIP(app));
        assertFalse(SystemUtility.getActivityNetWorkInfo(app));
    }
}
