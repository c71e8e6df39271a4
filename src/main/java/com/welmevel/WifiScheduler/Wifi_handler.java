/*
 * Wraps the system WifiManager to check whether Wi-Fi is available, read its state and switch it
 * on, off or to the opposite state. Each method fetches the service again from the given Context.
 */
package com.welmevel.WifiScheduler;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Wifi_handler  
{

    /** Indicates whether Wifi support still has to be checked */
    private boolean mCheckSupported = true;

    /** Indicates whether Wifi is available (relies on mCheckSupported) */
    private boolean mIsSupported = false;

    /**
     * Only the first call asks the system; later calls return the cached answer, which is whether
     * a WifiManager was returned.
     */
    public boolean isSupported(Context context) {
        if (mCheckSupported) {
            WifiManager m = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            mIsSupported = (m != null);
            mCheckSupported = false;
        }
        return mIsSupported;
    }

    public void switchWiFi(Context context) {
        // Any exception is printed and not rethrown, so callers get no sign that switching failed.
        try {
            WifiManager m = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            // Flips the current state: enabled becomes disabled and disabled becomes enabled.
            if (m.isWifiEnabled()) {
                m.setWifiEnabled(false);
            } else {
                m.setWifiEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnWiFiOn(Context context) {
        try {
            WifiManager m = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);            
            m.setWifiEnabled(true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnWiFiOff(Context context) {
        try {
            WifiManager m = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            m.setWifiEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the switching methods, this one has no catch, so exceptions reach the caller.
     */
    public boolean checkWifiEnabled(Context context) {
        WifiManager wm = (WifiManager)context.getSystemService(
                Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }
}
