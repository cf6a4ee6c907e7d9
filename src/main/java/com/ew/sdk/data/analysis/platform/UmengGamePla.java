/*
 * Forwards game Activity lifecycle points to UMGameAgent: init on create, resume, pause, and
 * process kill on exit. Each method first checks the static enabled flag and returns at once when
 * it is false. Exceptions from the agent are logged, not rethrown.
 */
package com.ew.sdk.data.analysis.platform;

import android.content.Context;

import com.ew.sdk.utils.DLog;
import com.umeng.analytics.game.UMGameAgent;

public class UmengGamePla {

    //true 启用, false 禁用
    private static boolean enabled = true;

    /**
     * 在游戏Activity的onCreate方法调用
     * @param context
     */
    public static void onCreate(Context context){
        // enabled is private and assigned only at its declaration, so as shown every call goes
        // through; changing that initializer turns all four methods off together.
        if(!enabled){
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("UmengGamePla onCreate");
        }
        try{
            // Only onCreate calls init; onResume, onPause and onExit do not initialize the agent
            // themselves.
            UMGameAgent.init(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * 在游戏Activity的onResume方法调用
     * @param context
     */
    public static void onResume(Context context){
        if(!enabled){
            return;
        }
        if(DLog.isDebug()) {
            DLog.d("UmengGamePla onResume");
        }
        try{
            UMGameAgent.onResume(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * 在游戏Activity的onPause方法调用
     * @param context
     */
    public static void onPause(Context context){
        if(!enabled){
            return;
        }
        if(DLog.isDebug()) {
            DLog.d("UmengGamePla onPause");
        }
        try{
            UMGameAgent.onPause(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * 在游戏退出时(和游戏进程同生命周期)调用
     * @param context
     */
    public static void onExit(Context context){
        if(!enabled){
            return;
        }
        if(DLog.isDebug()) {
            DLog.d("UmengGamePla onExit");
        }
        try{
            UMGameAgent.onKillProcess(context);
        }catch (Exception e){
            DLog.e(e);
        }
    }


}
