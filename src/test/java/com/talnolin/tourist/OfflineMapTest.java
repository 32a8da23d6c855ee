/*
 * Robolectric tests that run the scenic detail screen and the area map screen against a local
 * server, whose URL reaches the app through the "travel.server" system property. The first test
 * checks that the area's map directory is absent and confirms the download. It then opens the map
 * activity, taps the first spot at a point computed from the downloaded calibration XML, and
 * checks the popup and the narration. The other two tests set a position through "travel.lat" and
 * "travel.lng" and press the location button. Every test reads narration from the most recent
 * TextToSpeech shadow, and waitFor pumps the main looper while background work completes.
 */
package com.talnolin.tourist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ls.widgets.map.MapWidget;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.utils.Constant;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

/** An area's offline map is fetched from the stand-in, shows its spots and narrates. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and its URL is published before any activity is
        // built.
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        // Makes Environment.getExternalStorageState report MEDIA_MOUNTED for the length of each
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        // All three properties are cleared so that a position set by one test cannot leak into the
        // next; clearing a property that was never set does nothing.
        System.clearProperty("travel.server");
        System.clearProperty("travel.lat");
        System.clearProperty("travel.lng");
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), idling the main looper each round so
     * callbacks posted from background threads run. On timeout it returns quietly, and the
     * assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The list grows as the same engine speaks again, so tests take get(0) for the first utterance
     * and the last element for the newest.
     */
    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Taps the map as a finger would where the unzipped map's calibration puts lat/lon. */
    private static void tapAt(MapWidget map, double lat, double lon) throws Exception {
        String xml = new String(Files.readAllBytes(new File(Constant.MAP_DIR, "longmentianguan/longmentianguan.xml").toPath()), "UTF-8");
        // Each match is a calibration point with pixel x, y and its lat, lon; only the first two
        // matches are read, as the two reference points for linear interpolation.
        Matcher p = Pattern.compile("x=\"(\\d+)\" y=\"(\\d+)\" lat=\"([\\d.]+)\" lon=\"([\\d.]+)\"").matcher(xml);
        double[][] c = new double[2][];
        for (int i = 0; i < 2 && p.find(); i++) {
            c[i] = new double[] {Double.parseDouble(p.group(1)), Double.parseDouble(p.group(2)),
                    Double.parseDouble(p.group(3)), Double.parseDouble(p.group(4))};
        }
        // Longitude is mapped linearly between the two points and then multiplied by the widget's
        // current scale. For example, points at x 0/lon 115.0 and x 1000/lon 116.0 put lon 115.37
        // at 370 px when the scale is 1; y does the same with latitude.
        float x = (float) ((c[0][0] + (lon - c[0][3]) * (c[1][0] - c[0][0]) / (c[1][3] - c[0][3])) * map.getScale());
        float y = (float) ((c[0][1] + (lat - c[0][2]) * (c[1][1] - c[0][1]) / (c[1][2] - c[0][2])) * map.getScale());
        // Centres the target in the view, then makes the touch view-local by subtracting the
        // scroll read back from the widget rather than the scroll that was requested.
        map.scrollTo((int) x - map.getWidth() / 2, (int) y - map.getHeight() / 2);
        long t = SystemClock.uptimeMillis();
        float sx = x - map.getScrollX();
        float sy = y - map.getScrollY();
        // A DOWN and an UP at the same point 50 ms apart form a tap, and idling the looper
        // afterwards runs whatever the tap posted.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingAnAreaWithoutItsMapDownloadsItShowsItsSpotsAndNarratesATouchedOne() throws Exception {
        File mapDir = new File(Constant.MAP_DIR, "longmentianguan");
        // The map must not be unpacked yet, so that the download path is the one exercised.
        assertFalse(mapDir.exists());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScenicDetailActivity.class)
                .putExtra("code", "JQ130600000002");
        ScenicDetailActivity scenic = Robolectric.buildActivity(ScenicDetailActivity.class, open).setup().get();
        View handMap = scenic.findViewById(R.id.iv_handmap);
        // The hand-map icon only becomes visible after the detail has loaded from the server.
        waitFor(() -> handMap.getVisibility() == View.VISIBLE);
        handMap.performClick();
        // With no map on disk, the click raises a confirm dialog, and its positive button starts
        // the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(mapDir, "longmentianguan_files").isDirectory());
        assertTrue(new File(mapDir, "longmentianguan.xml").isFile());
        assertTrue(new File(Constant.MAP_DIR, "longmentianguan/images/20.jpg").isFile());

        // Now that the files are present, the same click starts the map activity instead of asking
        // again.
        handMap.performClick();
        Intent map = shadowOf(scenic).getNextStartedActivity();
        assertEquals(LongMenTianGuanActivity.class.getName(), map.getComponent().getClassName());
        LongMenTianGuanActivity area = Robolectric.buildActivity(LongMenTianGuanActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first utterance when the area opens is its introduction string.
        assertEquals(area.getString(R.string.string_longmenianguan), spoken().get(0));

        // the first spot of longmentianguan_array sits where its coordinates fall on the map
        MapWidget widget = (MapWidget) ((ViewGroup) area.findViewById(R.id.rootLayout)).getChildAt(0);
        // These are the first spot's coordinates, which match the position set in the
        // two-hundred-metre test.
        tapAt(widget, 39.835049571299, 115.37000825447);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String[] names = area.getResources().getStringArray(R.array.longmentianguan_array);
        String[] texts = area.getResources().getStringArray(R.array.longmentianguan_speek_array);
        assertEquals(names[0], ((TextView) popup.getContentView().findViewById(R.id.name)).getText().toString());
        popup.getContentView().findViewById(R.id.play_tts).performClick();
        // Pressing play appends the spot's narration, so the last entry is compared.
        assertEquals(texts[0], spoken().get(spoken().size() - 1));
    }

    @Test
    public void aLocationOutsideTheAreaIsToldSo() throws Exception {
        // This latitude lies south of the area's first spot (39.835), giving a position the app
        // reports as outside the area.
        System.setProperty("travel.lat", "39.70");
        System.setProperty("travel.lng", "115.40");
        LongMenTianGuanActivity area = Robolectric.buildActivity(LongMenTianGuanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        area.findViewById(R.id.iv_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前位置不在该景区内", spoken().get(spoken().size() - 1));
    }

    @Test
    public void withinTwoHundredMetresOfASpotItIsNarratedOnce() throws Exception {
        // The position is exactly on the first spot, so its distance is 0 m, within the 200 m
        // radius.
        System.setProperty("travel.lat", "39.835049571299");
        System.setProperty("travel.lng", "115.37000825447");
        LongMenTianGuanActivity area = Robolectric.buildActivity(LongMenTianGuanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        area.findViewById(R.id.iv_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second location check at the same place must not narrate the spot again; the count
        // below expects exactly one.
        area.findViewById(R.id.iv_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected message is a fixed prefix followed by the spot's name and then its
        // narration text.
        String first = "您以到达" + area.getResources().getStringArray(R.array.longmentianguan_array)[0]
                + area.getResources().getStringArray(R.array.longmentianguan_speek_array)[0];
        assertEquals(1, spoken().stream().filter(first::equals).count());
        assertFalse(spoken().contains("当前位置不在该景区内"));
    }
}
