/*
 * Started service that downloads the file named by the intent's url extra into update.apk in the
 * app's external files folder, then opens that file with the package installer. The work runs on a
 * separate thread, so onStartCommand returns at once. The thread stops the service when it ends,
 * whether the download worked or not.
 */
package com.soldelio.myutilstestapp.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownlodeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every start writes to the same update.apk, replacing the last download.
                File file = new File(getExternalFilesDir(null), "update.apk");
                try (InputStream in = new URL(intent.getStringExtra("url")).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from a service, outside
                    // any task.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // stopSelf with this start id stops the service only if no later start has
                // arrived, so a newer download is not cut short.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
