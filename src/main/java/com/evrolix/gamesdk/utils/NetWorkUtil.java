/*
 * Classifies the device's active connection: getNetWorkType returns a numeric code, and
 * getNetWorkTypes turns that code into a label. For a connection that is not Wi-Fi, it asks
 * TelephonyManager for the data network type of the default data subscription. It reaches the
 * subscription-specific methods through ReflectionUtil and falls back to the default methods. An
 * LTE result goes to adjustNetworkType, which reads the service state and reports NR when its text
 * shows an NR state. Each failure along the way is caught and gives a less specific type.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Maps the active connection to a type code: 0 for Wi-Fi, otherwise a TelephonyManager network
 * type, with LTE promoted to 20 when the service state reports NR, and -1 for none or unknown.
 */
public class NetWorkUtil {
    public static final int NETWORK_TYPE_NR = 20;
    public static final int SDK_VERSION_Q = 29;

    /**
     * @return 0:wifi
     * 13:4g
     * 20:5g
     * -1:no network, or a mobile network of unknown type
     */
    public static int getNetWorkType(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // Starts at 0, which is returned unchanged for Wi-Fi; 0 is also NETWORK_TYPE_UNKNOWN,
        // which is why the mobile path maps it to -1 at the end.
        int netWorkType = 0;
        if (activeNetInfo == null) {
            return -1;
        }

        // Every active network that is not Wi-Fi, not only a cellular one, is measured through
        // TelephonyManager.
        if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                int subId = getSubId();
                if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    netWorkType = tm.getNetworkType();
                } else {
                    // Called through reflection, so any failure is caught below and leaves
                    // netWorkType unknown, reported as -1.
                    Object r = ReflectionUtil.invokeMethod(tm, "android.telephony.TelephonyManager", "getDataNetworkType", new Class[]{int.class}, subId);
                    if (r instanceof Integer) {
                        netWorkType = (Integer) r;
                    }

                    if (netWorkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                        netWorkType = tm.getNetworkType();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (netWorkType == TelephonyManager.NETWORK_TYPE_LTE) {
                netWorkType = adjustNetworkType(ctx, netWorkType);
            }
            // Keeps 0 meaning Wi-Fi only: a mobile network of unknown type, or one whose lookup
            // threw, returns -1.
            if (netWorkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                netWorkType = -1;
            }
        }

        return netWorkType;
    }

    /**
     * 网络状态
     */
    public static String getNetWorkTypes(Context ctx) {
        int type = getNetWorkType(ctx);
        String netWorkType = "unkown";
        // Only codes 0, 13 and 20 get a label; any other code, such as -1, leaves "unkown".
        switch (type) {
            case 0:
                netWorkType = "WIFI";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netWorkType = "4G";
                break;
            case NETWORK_TYPE_NR:
                netWorkType = "5G";
                break;
        }
        return netWorkType;
    }


    private static int adjustNetworkType(Context ctx, int netWorkType) {
        // Without Android 10 or the READ_PHONE_STATE permission, the LTE value passes through
        // unchanged, so the device reports 4G.
        if (Build.VERSION.SDK_INT >= SDK_VERSION_Q
                && ctx.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            // Any exception in this lookup is caught below and leaves the LTE value unchanged.
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                ServiceState serviceState = null;
                int subId = getSubId();
                if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    serviceState = tm.getServiceState();
                } else {
                    Object r = ReflectionUtil.invokeMethod(tm, "android.telephony.TelephonyManager", "getServiceStateForSubscriber", new Class[]{int.class}, subId);
                    if (r instanceof ServiceState) {
                        serviceState = (ServiceState) r;
                    }

                    // Reflection may return null or something other than a ServiceState, so the
                    // default state is used instead.
                    if (serviceState == null) {
                        serviceState = tm.getServiceState();
                    }
                }

                boolean isFiveGConnected = false;
                if (serviceState != null) {
                    isFiveGConnected = isServiceStateFiveGAvailable(serviceState.toString());
                }
                if (isFiveGConnected) {
                    netWorkType = NETWORK_TYPE_NR;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return netWorkType;
    }

    /**
     * Below API 24 there is no default data subscription lookup, so callers fall back to the
     * TelephonyManager methods that take no subscription.
     */
    private static int getSubId() {
        int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        }

        return subId;
    }

    /**
     * Matches substrings of the ServiceState toString output; null or empty text gives false, and
     * either NR marker alone gives true.
     */
    private static boolean isServiceStateFiveGAvailable(String serviceStateString) {
        boolean available = false;
        if (!TextUtils.isEmpty(serviceStateString)) {
            if (serviceStateString.contains("nrState=NOT_RESTRICTED") || serviceStateString.contains("nrState=CONNECTED")) {
                available = true;
            }
        }

        return available;
    }
}
