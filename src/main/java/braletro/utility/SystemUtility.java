/*
 * Collects device and network facts for the rest of the program: locale language, OS release,
 * model and brand, a persisted pseudo device ID, the wlan0 hardware address, notch width,
 * connectivity and local or public IP. Most getters are independent static calls that fall back to
 * an empty string or zero instead of throwing. getAndroidID keeps its value in
 * ConfigInfo.androidId and in shared preferences so later calls reuse it. getOutNetIP is
 * asynchronous: it walks the platforms endpoints in order through HttpURLManager and writes the
 * first readable response body into ConfigInfo.UserIp.
 */
package braletro.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import braletro.constant.ConfigInfo;
import braletro.event.HttpConnectCallBack;
import braletro.logTool.FBDebug;
import braletro.manager.HttpURLManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class SystemUtility
{
    public static String getSystemLanguage()
    {
        try
        {
            return Locale.getDefault().getLanguage();
        }
        catch (Exception ex) {}
        // Reached only when the lookup throws, so callers get an empty string rather than null.
        return "";
    }

    /**
     * 获取系统当前版本
     */
    public static String getSystemVersion()
    {
        try
        {
            return Build.VERSION.RELEASE;
        }
        catch (Exception ex) {}
        return "";
    }

    /**
     * 获取系统型号
     */
    public static String getSystemModel()
    {
        try
        {
            return Build.MODEL;
        }
        catch (Exception ex) {}
        return "";
    }

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand()
    {
        try
        {
            return Build.BRAND;
        }
        catch (Exception ex) {}
        return "";
    }



    /**
     * 获取手机唯一标示
     */
    public static String getAndroidID(Context context)
    {
        // A null context cannot read preferences, so no ID is generated or cached in that case.
        if (context == null) return "";
        try
        {
            // The in-memory copy is checked first, so once an ID exists each later call in the
            // process returns it without touching preferences.
            if (!(ConfigInfo.androidId.equals(""))) return ConfigInfo.androidId;
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // The preferences file is named after the package and the ID is stored under the key
            // "mobileData", so the same ID survives restarts.
            String mobileData = sp.contains("mobileData") ? sp.getString("mobileData", "") : "";

            if (!(mobileData.equals("")))
            {
                ConfigInfo.androidId = mobileData;
                return mobileData;
            }
            // No hardware identifier is read; the ID is an MD5 digest of the current millisecond
            // timestamp, made once and then persisted.
            String time = String.valueOf(System.currentTimeMillis());
            byte[] androidID;
            try {
                MessageDigest mdInst = MessageDigest.getInstance("MD5");
                mdInst.update(time.getBytes(), 0, time.length());
                androidID = mdInst.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // If MD5 is unavailable, the raw timestamp bytes are used instead, which gives a
                // shorter hex string than the 32 characters of a digest.
                androidID = FileUtility.long2Bytes(System.currentTimeMillis());
            }
            StringBuilder builder = new StringBuilder();
            for (byte temp : androidID) {
                int i = temp & 0xff;
                // Pads single-digit bytes so each byte becomes exactly two hex characters; for
                // example byte 0x0A gives i = 10, which is at most 0xf, so "0" plus "a" makes
                // "0a", later "0A".
                if (i <= 0xf)
                {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(i));
            }
            // The value is cached in memory before apply() writes it asynchronously to
            // preferences.
            ConfigInfo.androidId = builder.toString().toUpperCase();
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putString("mobileData", ConfigInfo.androidId);
            editor.apply();
            return ConfigInfo.androidId;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // After an exception this returns whatever is already cached, which may still be empty.
        return ConfigInfo.androidId;
    }

    public static String getMacAddress() throws SocketException
    {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        String mac = "";
        while (interfaces.hasMoreElements())
        {
            NetworkInterface networkInterface = interfaces.nextElement();
            // Interfaces without a hardware address, such as loopback, are skipped.
            byte[] address = networkInterface.getHardwareAddress();
            if (address == null || address.length == 0)
            {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : address)
            {
                buf.append(String.format("%02X:", b));
            }
            // Removes the trailing colon; for bytes 02 and 1A the buffer "02:1A:" becomes "02:1A".
            if (buf.length() > 0)
            {
                buf.deleteCharAt(buf.length() - 1);
            }
            String name = buf.toString();
            String netInterName = networkInterface.getName();
            // Every interface is formatted, but only the one named wlan0 is kept; if several
            // match, the last wins, and with none the result is "".
            if (netInterName.equals("wlan0"))
            {
                mac = name;
            }
        }
        return mac;
    }

    public static void copyTextToClipboard(Context context, String text) throws Exception {
        // Looper.prepare throws if the thread already has a Looper, so it is called only when the
        // current thread has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", text);
        cmb.setPrimaryClip(clip);
    }


    public static int getScreenDisplayCutout(Activity activity) {
        //handle notch screen
        if (activity == null) {
            return 0;
        }
        // Display cutout insets exist only from Android P (API 28) on; earlier versions report no
        // notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        // Root insets are null until the decor view is attached to a window, so calling too early
        // returns 0.
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) { // no notch screen
            return 0;
        }
        // Returns the left safe inset, or the right one when the left is 0, so a notch on either
        // side gives its width; top and bottom insets are ignored.
        int result = displayCutout.getSafeInsetLeft();
        if (result == 0) {
            result = displayCutout.getSafeInsetRight();
        }
        return result;
    }

    public static boolean getActivityNetWorkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // From API 23 (M) on, only the presence of an active Network is checked, not whether
            // it is actually connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                if (network == null) {
                    return false;
                }
            } else {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo == null)
                    return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    public static String getIMEI(Context context) {
        return "";
    }


    public static String[] platforms ={
            "http://pv.sohu.com/cityjson",
            "http://pv.sohu.com/cityjson?ie=utf-8"
    };

    public static String getPhoneIP(Context context)
    {
        // Failure cases return descriptive text instead of an address, so callers cannot assume
        // the result is an IP.
        if (context == null) return "context = null";
        ConnectivityManager conn =( ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null)
        {
            return "connectivityManager = null";
        }
        NetworkInfo netWorkInfo = conn.getActiveNetworkInfo();
        if(netWorkInfo != null && netWorkInfo.isConnected())
        {
            // On mobile data, the first non-loopback IPv4 address of any interface is returned,
            // which may not belong to the cellular interface.
            if(netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                try
                {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements())
                    {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements())
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                            {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
                catch (SocketException e)
                {
                    e.printStackTrace();
                }

            }
            else if(netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The Wi-Fi address is formatted from its packed int and has the marker "
                // wifi" appended, so it is not a bare address.
                return intIP2StringIP(wm.getConnectionInfo().getIpAddress()) + "     wifi";

            }
            // Other network types, or a mobile lookup that finds no IPv4 address, give an empty
            // string.
            return "";
        }
        return "netWorkInfo == null || !netWorkInfo.isConnected()";
    }

    private static String intIP2StringIP(int i) {
        return (i & 0xFF ) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                ( i >> 24 & 0xFF) ;
    }

    public static void getOutNetIP(int index){
        // Start with index 0; each failure retries with the next endpoint, and the chain stops
        // silently once the index passes the end of platforms.
        if(index<platforms.length){

            HttpURLManager.getInstance().get(platforms[index], new HttpConnectCallBack(){
                @Override public String onResponse(HttpURLConnection conn) {
                    //获取自己数字地址
                    try {
                        InputStream is =conn.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        bufferedReader.close();
                        // The whole response body is stored as-is, with no parsing to extract just
                        // the address.
                        ConfigInfo.UserIp = stringBuilder.toString();
                        FBDebug.logI("初始化打印输出IP： " + stringBuilder.toString());
                    } catch ( Exception e) {
                        e.printStackTrace();
                        // A read error counts like a request failure and moves on to the next
                        // endpoint.
                        getOutNetIP(index+1);
                    }
                    return null;
                }
                @Override
                public void onFailure(Exception e) {
                    FBDebug.logE("IP 获取失败： " , e);
                    getOutNetIP(index+1);
                }
            });

        }
    }
}
