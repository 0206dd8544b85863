package com.kr.freeunse1;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Not a test: the app's start on this host. It saves the profile given as system properties
 * (issaju, sex, dal, scd_uid, month, day), starts MainActivity against the server at
 * freeunse.base_url, taps the tabs listed in "tabs" (today, star, tojong) and, after the start and
 * each tap, prints the shown screen and writes a PNG of the window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        SharedPreferences.Editor profile = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Boolean.getBoolean reads the system property issaju. Only "true", in any case, saves
        // true.
        profile.putBoolean("issaju", Boolean.getBoolean("issaju"));
        for (String key : new String[]{"sex", "dal", "scd_uid", "month", "day"}) {
            profile.putString(key, System.getProperty(key, ""));
        }
        // commit() writes synchronously, before MainActivity reads the profile.
        profile.commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This waits until the first reply hides the loading bar.
        MainActivityTest.awaitReply(activity);
        show(activity, "start", 0);
        // Names must be today, star or tojong, since the id is looked up as "tab_" plus the name.
        String[] tabs = System.getProperty("tabs", "").split(",");
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(activity.getResources().getIdentifier("tab_" + tabs[i], "id", activity.getPackageName())).performClick();
            MainActivityTest.awaitReply(activity);
            show(activity, tabs[i], i + 1);
        }
    }

    private static void show(MainActivity activity, String step, int number) throws Exception {
        System.out.println("== " + number + ": " + step);
        // Today's six section ids hold those of the other screens too.
        for (int id : MainActivityTest.TODAY_SECTIONS) {
            TextView section = activity.findViewById(id);
            if (section != null) {
                System.out.println(section.getText());
            }
        }
        System.out.println("content " + (activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", loading bar " + (activity.findViewById(R.id.frameLayout_bar).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", latest toast: " + ShadowToast.getTextOfLatestToast());

        View window = activity.getWindow().getDecorView();
        // The window must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The step number keeps files of repeated tabs apart. target/ must exist, since
        // FileOutputStream creates no folders.
        String file = "target/app-" + number + "-" + step + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + file);
    }
}
