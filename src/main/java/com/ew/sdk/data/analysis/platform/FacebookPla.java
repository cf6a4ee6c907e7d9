/*
 * Initializes the Facebook SDK and activates app-event logging on the application context when the
 * FACEBOOK_SWITCH meta-data is true. A null AppStart.mApp only logs an error, and exceptions from
 * either call are logged rather than rethrown.
 */
package com.ew.sdk.data.analysis.platform;

import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.utils.DLog;
import com.ew.sdk.utils.SystemUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookPla {
    public static void applicationOnCreate(){
        boolean status = SystemUtils.getMetaDataBoolean("FACEBOOK_SWITCH") ;
        if(DLog.isDebug()){
            DLog.d("FacebookPla switch==>"+status);
        }

        if(status){
            if(AppStart.mApp != null){
                try {
                    FacebookSdk.sdkInitialize(AppStart.mApp);
                    AppEventsLogger.activateApp(AppStart.mApp);
                }catch (Exception e){
                    DLog.e(e);
                }
            }else{
                DLog.e("appplication is null!!!");
            }
        }
    }
}
