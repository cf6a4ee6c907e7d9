/*
 * Reads the ADJUST_SWITCH, ADJUST_APPTOKEN and ADJUST_ENVIRONMENT meta-data at application start,
 * builds a g config from AppStart.mApp, the token and a normalized environment, passes it to e.a,
 * and then registers a lifecycle callback. That callback calls e.b on every activity resume and
 * e.c on every pause. The event methods wrap a token in an h and pass it to e.a only when its a()
 * check returns true. getUserId returns e.d() or an empty string. AppStart.mApp must be set before
 * applicationOnCreate runs, because both the config and the callback registration use it.
 */
package com.ew.sdk.data.analysis.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.a.ae;
import com.a.a.e;
import com.a.a.g;
import com.a.a.h;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.utils.DLog;
import com.ew.sdk.utils.SystemUtils;

public class AdjustPla {
    /**
     * application类的初始化
     */
    public static void applicationOnCreate(){
        // When the switch is false, no config is built and no lifecycle callback is registered.
        boolean status = SystemUtils.getMetaDataBoolean("ADJUST_SWITCH") ;
        if(DLog.isDebug()) {
            DLog.d("AdjustPla switch==>" + status);
        }
        if(status){
            try{
                String token=SystemUtils.getMetaDataInApp("ADJUST_APPTOKEN");
                String environment=SystemUtils.getMetaDataInApp("ADJUST_ENVIRONMENT");

                // An empty or missing environment becomes sandbox, and so does any value other
                // than exactly sandbox or production; the check is case-sensitive, so Production
                // also falls back. Only these two strings ever reach the config.
                if(TextUtils.isEmpty(environment)) {
                    environment = "sandbox";
                    if (DLog.isDebug()) {
                        DLog.d("AdjustPla ADJUST_ENVIRONMENT is null!");
                    }
                }else if(!environment.equals("sandbox") && !environment.equals("production")) {
                    if (DLog.isDebug()) {
                        DLog.e("AdjustPla ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + environment + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                    }
                    environment = "sandbox";
                }
                if(DLog.isDebug()) {
                    DLog.d("AdjustPla ADJUST_APPTOKEN="+token);
                }
                // The token is passed as read, even when empty; nothing here checks it.
                g config = new g(AppStart.mApp, token, environment);
                // 更改Log等级
                config.a(ae.VERBOSE);
                // 初始化Adjust
                e.a(config);
                // This runs only if everything above succeeded; if any earlier step throws, the
                // catch logs it and no callbacks are registered.
                AppStart.mApp.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

            }catch (Exception e){
                DLog.e("AdjustPla exception",e);
            }

        }
    }



    /**
     * 发送event,参数为String(送EventToken)
     * @param eventToken
     */
    public static void trackEvent(String  eventToken){
        // The token goes into h unchecked; whether the event is sent is decided by event.a() in
        // the overload below.
        h event = new h(eventToken);
        trackEvent(event);
    }

    public static String getUserId(){
        String userID  = null;
        try{
            // Any exception from e.d() is printed and userID stays null, which the check below
            // turns into an empty string, so callers never receive null.
            userID=e.d();

        }catch (Exception e){
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(userID)){
            userID="";
        }
        return userID;
    }

    /**
     * 发送event,参数为事件对象(请先设置好EventToken)
     * @param  event
     */
    public static void trackEvent(h event){
        // When a() returns false, the event is dropped with only a debug log, and nothing is
        // signalled back to the caller.
        if(event.a()){
            if(DLog.isDebug()) {
                DLog.d("AdjustPla send event");
            }
            e.a(event);
        }else{
            if (DLog.isDebug()) {
                DLog.d("AdjustPla eventToken is invalid");
            }
        }


    }


    /**
     * activity生命周期回调类
     */
    @TargetApi(14)
    public static final class AdjustLifecycleCallbacks implements
            Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * These fire for every activity in the app; exceptions from e.c() here and e.b() below are
         * logged so they never reach the activity.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            try{
                if (DLog.isDebug()) {
                    DLog.d("AdjustPla onPause");
                }
                e.c();
            }catch (Exception e){
                DLog.e(e);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            try{
                if (DLog.isDebug()) {
                    DLog.d("AdjustPla onResume");
                }
                e.b();
            }catch (Exception e){
                DLog.e(e);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }
}
