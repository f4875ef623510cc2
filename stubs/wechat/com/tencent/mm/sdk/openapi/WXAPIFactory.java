package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for WeChat's SDK, which no registry here serves: a request is only logged, never handed on. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Returns true without registering anything, and createWXAPI ignores appId and
                // checkSignature, unlike the SDK.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean installed = isWXAppInstalled();
                Log.i("WXAPI", "sendReq " + req + (installed ? "" : " (WeChat is not installed)"));
                return installed;
            }
        };
    }
}
