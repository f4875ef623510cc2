/*
 * Abstract base for the app's activities. onCreate keeps the activity in mContext and then calls
 * the three subclass hooks in a fixed order: onCreateView, initView, initData. A subclass can
 * therefore set its layout before it looks up views, and load data last. The class also gives
 * helpers for the version name, the device's Android ID and an exit confirmation.
 */
package com.soldelio.myutilstestapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public abstract class BaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before the hooks run, so any hook may use it.
        mContext = this;
        onCreateView(savedInstanceState);
        initView();
        initData(savedInstanceState);
    }

    protected abstract void onCreateView(Bundle bundle);

    protected abstract void initView();

    protected abstract void initData(Bundle bundle);

    protected String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string rather than an exception.
            return "";
        }
    }

    protected String getEquipmentID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected void showExitAppDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button finishes the activity; the negative button has
                        // no listener, so it just dismisses the dialog.
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
