/*
 * Runs the app from its launcher in Robolectric against a local StandInServer. It follows each
 * started activity until the main screen is reached, then waits for the weather line and the
 * recommendation pager to load. Finally it prints every shown text and renders the decor view to a
 * PNG. The server URL is published through the travel.server system property, and the finally
 * block removes it and stops the server.
 */
package com.talnolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.travel.IndexActivity;
import com.talnolin.travel.MainActivity_New;
import com.talnolin.yesanpo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): the stand-in server, then the launcher
 * through the splash to the main screen; prints the texts the window shows and writes
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        try {
            // The welcome video has played before, so the launcher opens the splash (a first run plays the video).
            RuntimeEnvironment.getApplication().getSharedPreferences(IndexActivity.WELCOME_VIDEO, 0).edit()
                    .putBoolean(IndexActivity.WELCOME_VIDEO_ISPLAY, true).commit();
            Activity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
            // At most 100 rounds: each round either advances the main looper by 100 ms or builds
            // the next started activity from its intent, so the splash's 2 s wait takes about 20
            // rounds. Leaving the loop anywhere other than the main screen fails the assertion
            // below.
            for (int i = 0; i < 100 && !(activity instanceof MainActivity_New); i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    idle(Duration.ofMillis(100)); // the splash waits 2 s
                } else {
                    System.out.println("START " + next.getComponent().getShortClassName());
                    // The started intent is passed along so the new activity sees its extras.
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                }
            }
            assertTrue("not at the main screen: " + activity, activity instanceof MainActivity_New);

            // Home's data: the weather line and the recommended items
            TextView weather = (TextView) activity.findViewById(R.id.tv_weather);
            ViewPager recommend = (ViewPager) activity.findViewById(R.id.main_viewpager);
            // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time: the sleep gives
            // background work time to finish, and the idle runs the main-thread callbacks.
            for (int i = 0; i < 100 && (weather.getText().length() == 0 || recommend.getAdapter() == null); i++) {
                Thread.sleep(50);
                idle(Duration.ofMillis(50));
            }
            Thread.sleep(500); // images
            idle(Duration.ofSeconds(2));

            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            // The bitmap matches the decor view's laid-out width and height.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File("target/screenshots/start.png");
            // Creates target/screenshots if it is missing, so the file can be opened.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("SCREENSHOT " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
        } finally {
            server.stop();
            System.clearProperty("travel.server");
        }
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void printTexts(View v) {
        // Hidden subtrees are skipped entirely, so only what the window shows is printed, in
        // depth-first order.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
