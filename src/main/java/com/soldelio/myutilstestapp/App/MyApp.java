/*
 * At start-up, readies PreferenceHelper before any activity can read preferences. Also creates and
 * registers the WeChat API, kept in the static iwxapi for app-wide use.
 */
package com.soldelio.myutilstestapp.App;

import android.app.Application;

import com.soldelio.myutilstestapp.Utils.PreferenceHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApp extends Application {
    public static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHelper.init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
