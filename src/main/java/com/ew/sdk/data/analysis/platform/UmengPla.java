/*
 * Configures the Umeng common SDK in Application.onCreate, picking the device-type argument from
 * whether DeviceUtil reports a tablet. It also forwards Activity resume, pause and exit to
 * MobclickAgent. Every method checks the static enabled flag first, and the three forwarding
 * methods catch and log exceptions.
 */
package com.ew.sdk.data.analysis.platform;

import android.content.Context;

import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.utils.DLog;
import com.ew.sdk.utils.DeviceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengPla {

    //true 启用, false 禁用
    private static boolean enabled = true;

    /**
     * 初始化应用方法
     * 应在应用程序的Application.onCreate里调用
     */
    public static void applicationOnCreate(){
        // Unlike the other methods, applicationOnCreate has no try/catch, so an exception from
        // DeviceUtil or UMConfigure propagates into the caller's Application.onCreate.
        if(enabled) {
            boolean isPad = DeviceUtil.isPad(AppStart.mApp);
            if(DLog.isDebug()) {
                DLog.d("UmengPla isPad ==>" + isPad);
            }
            // A tablet passes 2 as the second init argument and anything else passes 1; the third
            // argument is null in both cases.
            if (isPad) {
                UMConfigure.init(AppStart.mApp, 2, null);
            } else {
                UMConfigure.init(AppStart.mApp, 1, null);
            }
            // Umeng log output follows DLog's debug flag, so with debug off Umeng logging is
            // disabled too.
            UMConfigure.setLogEnabled(DLog.isDebug());
        }
    }

    /**
     * 在Activity的onResume方法调用
     * @param context
     */
    public static void onResume(Context context){
        // enabled is private and set only at its declaration, so its initializer alone decides
        // whether all four methods act.
        if(!enabled){
            return;
        }
        if(DLog.isDebug()) {
            DLog.d("UmengPla onResume");
        }
        try{
            MobclickAgent.onResume(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * 在Activity的onPause方法调用
     * @param context
     */
    public static void onPause(Context context){
        if(!enabled){
            return;
        }
        if(DLog.isDebug()) {
            DLog.d("UmengPla onPause");
        }
        try{
            MobclickAgent.onPause(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * 退出时调用
     * @param context
     */
    public static void onExit(Context context){
        if(!enabled){
            return;
        }
        if(DLog.isDebug()) {
            DLog.d("UmengPla onExit");
        }
        try{
            MobclickAgent.onKillProcess(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }
}
