/*
 * A console run of the app's launch flow that follows activity starts through the shadow
 * application, with a local shop offering v2.1.
 */
package com.soldelio.myutilstestapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import example.shop.ShopServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** The app's start in Robolectric, not a test: it runs each activity that starts, 4 s each, and taps the guide's start. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Echoes every log line to the console; with v2.1 as latest, the update dialog appears.
        ShadowLog.stream = System.out;
        ShopServer shop = new ShopServer("v2.1");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getNextStartedActivity takes the recorded start off the queue, so the loop ends once an
        // activity starts nothing.
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            System.out.println("host: starting " + intent.getComponent().getClassName());
            // Each activity is built with the intent that started it, so its extras reach the next
            // screen.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            for (int i = 0; i < 40; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The button is tapped only where the current screen has it and shows it.
            View start = activity.findViewById(R.id.iv_btn_page_1);
            if (start != null && start.isShown()) {
                start.performClick();
            }
        }
        shop.stop();
    }
}
