/*
 * Process-wide singleton that keeps a clue count and a subscription flag in a private preferences
 * file, with both keys and values stored as URL-safe, unpadded Base64 strings. The subscription
 * flag is read once in the constructor and then served from memory. The clue count is read from
 * preferences on every call. BillingActivity sets the flag after purchases, and isPremium combines
 * it with AppConfig.adsEnabled.
 */
package com.e.d2d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PurchaseStore {

    private SharedPreferences prefs;
    private static PurchaseStore instance;
    private Boolean subscribed;

    private PurchaseStore(Context ctx) {
        // Runs at most once per process through getInstance, so the context from the first call is
        // the one that opens the file.
        prefs = ctx.getSharedPreferences(".a", Context.MODE_PRIVATE);

        // 读取订阅状态
        subscribed = Boolean.parseBoolean(decode(prefs.getString(encode("sub"), encode(String.valueOf(false)))));
    }

    /**
     * Base64编码
     */
    private String encode(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
    }

    /**
     * Base64解码
     */
    private String decode(String str) {
        // Must use the same flags as encode, or stored values would fail to decode.
        return new String(Base64.decode(str, Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING));
    }

    /**
     * 将整数进行Base64编码
     */
    private String encodeInt(int val) {
        return encode(String.valueOf(val));
    }

    /**
     * Base64解码为整数
     */
    private int decodeInt(String str) {
        return Integer.parseInt(decode(str));
    }

    /**
     * 获取单例
     */
    public static PurchaseStore getInstance(Context ctx) {

        if (instance == null) {
            instance = new PurchaseStore(ctx);
        }

        return instance;
    }

    /**
     * 获取提示次数
     */
    public int getClues() {

        // 获得提示
        String val = prefs.getString(encode("clues"), encodeInt(3));

        // A missing key yields the default of 3. A stored value that does not decode to digits
        // makes Integer.parseInt throw NumberFormatException.
        return decodeInt(val);
    }

    /**
     * 添加提示次数
     */
    public void addClues(int val) {

        // 获取提示
        int clues = getClues() + val;

        // 累加提示次数
        prefs.edit().putString(encode("clues"), encodeInt(clues)).apply();
    }

    /**
     * 是否为高级状态
     */
    public boolean isPremium() {
        // True when either AppConfig.adsEnabled or the cached subscription flag is true.
        return AppConfig.adsEnabled || subscribed;
    }

    /**
     * 设置订阅状态
     */
    public void setSubscribed(boolean flag) {

        // The cached Boolean is unboxed for the comparison; the file is written only when the
        // value actually changes.
        if (subscribed != flag) {
            subscribed = flag;

            // 记录订阅状态
            prefs.edit().putString(encode("sub"), encode(String.valueOf(flag))).apply();
        }
    }
}
