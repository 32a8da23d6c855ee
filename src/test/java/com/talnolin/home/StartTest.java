/*
 * Robolectric tests that drive the app's start path: the launcher, the splash that fetches the
 * remote config, the main screen's five tabs, and the entries on the hub tabs. Each test gets a
 * fresh StandInServer, and the travel.server system property points the app's requests at it.
 * Activities are built with Robolectric and their views clicked. Navigation is checked through the
 * intent each activity's shadow recorded, so the target screen is never actually launched. The
 * helpers run the main looper and poll in real time for replies that arrive from background
 * threads. tearDown resets the static fields the tests change, so one test's login or config can't
 * leak into the next.
 */
package com.talnolin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.Fragment_Booking;
import com.talnolin.fragment.Fragment_Foot;
import com.talnolin.fragment.Fragment_Home;
import com.talnolin.fragment.Fragment_MyInfo_new;
import com.talnolin.fragment.Fragment_Outing;
import com.talnolin.travel.AddressActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.HelpListActivity;
import com.talnolin.travel.IndexActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.MainActivity_New;
import com.talnolin.travel.MyCollectListActivity;
import com.talnolin.travel.MyFootActivity;
import com.talnolin.travel.MyNoteActivity;
import com.talnolin.travel.MyOrderListActivity;
import com.talnolin.travel.MyTripListActivity;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.PushMessageActivity;
import com.talnolin.travel.SettingActivity;
import com.talnolin.travel.SignInActivity;
import com.talnolin.travel.TicketListActivity;
import com.talnolin.travel.ToiletActivity;
import com.talnolin.travel.TravelPlanActivity;
import com.talnolin.travel.UpdateUserInfoActivity;
import com.talnolin.travel.VisitorListActivity;
import com.talnolin.travel.WelcomeActivity;
import com.talnolin.travel.WelcomeVedioActivity;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The launcher, the splash with the remote config, the main screen's tabs and the hub tabs' entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Tab ids in screen order: home, outing, booking, find, mine. The splash test pairs index i
     * here with index i of its fragment array, so the two must keep the same order.
     */
    private static final int[] TABS = {R.id.home_layout, R.id.outing_layout, R.id.booking_layout, R.id.find_layout, R.id.mine_layout};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so edits such as the BookingTab change or added versions don't
        // carry into other tests.
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("travel.server");
        // Static fields outlive a test in the same JVM, so they are reset to what the other tests
        // assume: nobody logged in, and the booking tab shown (1).
        GlobalParameter.mCurrentUser = null;
        Constant.isBookingTabDisplay = 1;
    }

    @Test
    public void launcherPlaysTheVideoOnlyOnTheFirstRun() {
        // With fresh preferences the video flag is unset, so the launcher starts the video screen.
        // next() reads the class name from the intent the launcher recorded.
        assertEquals(WelcomeVedioActivity.class.getName(), next(Robolectric.buildActivity(IndexActivity.class).setup().get()));
        // commit() writes synchronously, so the launcher built on the next line already sees the
        // flag and starts WelcomeActivity instead.
        RuntimeEnvironment.getApplication().getSharedPreferences(IndexActivity.WELCOME_VIDEO, 0).edit()
                .putBoolean(IndexActivity.WELCOME_VIDEO_ISPLAY, true).commit();
        assertEquals(WelcomeActivity.class.getName(), next(Robolectric.buildActivity(IndexActivity.class).setup().get()));
    }

    @Test
    public void splashOpensTheMainScreenWhoseFiveTabsShowTheirFragments() {
        MainActivity_New main = throughSplash();
        Class<?>[] fragments = {Fragment_Home.class, Fragment_Outing.class, Fragment_Booking.class, Fragment_Foot.class,
                Fragment_MyInfo_new.class};
        for (int i = 0; i < TABS.length; i++) {
            // The click only queues the fragment switch. idle() runs it before the selected state
            // and fragment visibility are checked.
            main.findViewById(TABS[i]).performClick();
            idle();
            assertTrue(main.findViewById(TABS[i]).isSelected());
            Fragment shown = null;
            // Exactly one fragment may be visible. A second visible one fails the "one tab shown"
            // check. If none is visible, shown stays null and the getClass() call below throws.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    assertEquals("one tab shown", null, shown);
                    shown = f;
                }
            }
            assertEquals(fragments[i], shown.getClass());
        }
    }

    @Test
    public void configWithBookingTabZeroHidesTheBookingTab() {
        // The config is changed before the splash fetches it. The splash must then save the JSON
        // containing BookingTab 0 and set Constant.isBookingTabDisplay to 0, which tearDown puts
        // back to 1.
        server.data().obj("app_config").put("BookingTab", 0);
        MainActivity_New main = throughSplash();
        assertEquals(0, Constant.isBookingTabDisplay);
        assertTrue(main.getSharedPreferences(WelcomeActivity.CONFIG, 0).getString(WelcomeActivity.APP_CONFIG, "")
                .contains("\"BookingTab\":0"));
        // Only the booking tab disappears; the outing tab next to it must stay visible.
        assertEquals(View.GONE, main.findViewById(R.id.booking_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.outing_layout).getVisibility());
    }

    @Test
    public void newerImportantVersionOffersTheDownload() {
        // A version record with SystemType "1", identifier travel, version 1.1 and isImportant
        // "1". The main screen's version check on setup must answer it with an alert carrying the
        // important-upgrade message below.
        JSONObject version = new JSONObject();
        version.put("SystemType", "1");
        version.put("AppIdentifier", "travel");
        version.put("Version", "1.1");
        version.put("isImportant", "1");
        server.data().add("versions", version);
        Robolectric.buildActivity(MainActivity_New.class).setup();
        // The dialog only appears after a network round trip, so the test polls instead of idling
        // once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("【重大版本】 ：版本升级！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void hubEntriesOpenTheirScreensAfterTheLogInGate() {
        // Built directly, without the splash, and with no user set, so the order and profile
        // entries must both lead to LoginActivity.
        MainActivity_New main = Robolectric.buildActivity(MainActivity_New.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        idle();
        main.findViewById(R.id.tv_order).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_user).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));

        // Setting GlobalParameter.mCurrentUser is enough to pass the login gate; no login screen
        // is run.
        UserEntity user = new UserEntity();
        user.setUserId(1);
        user.setPhoneNumber("13800000001");
        user.setNickname("坡上行者");
        GlobalParameter.mCurrentUser = user;
        // Each row holds the tab to click first (0 keeps the current tab), the entry's view id,
        // and the activity it must start. Rows are grouped as mine, outing and booking, so a tab
        // is clicked only at the start of its group.
        Object[][] entries = {
                {R.id.mine_layout, R.id.ll_user, UpdateUserInfoActivity.class}, {0, R.id.tv_order, MyOrderListActivity.class},
                {0, R.id.tv_trip, MyTripListActivity.class}, {0, R.id.tv_foot, MyFootActivity.class},
                {0, R.id.tv_note, MyNoteActivity.class}, {0, R.id.tv_collect, MyCollectListActivity.class},
                {0, R.id.tv_visitor, VisitorListActivity.class}, {0, R.id.tv_address, AddressActivity.class},
                {0, R.id.tv_signin, SignInActivity.class}, {0, R.id.tv_push, PushMessageActivity.class},
                {0, R.id.tv_setting, SettingActivity.class}, {0, R.id.tv_help, HelpListActivity.class},
                {R.id.outing_layout, R.id.tv_toilet, ToiletActivity.class}, {0, R.id.tv_nearby, NearByActivity.class},
                {0, R.id.tv_plan, TravelPlanActivity.class},
                {R.id.booking_layout, R.id.tv_scenic, ContentActivity.class}, {0, R.id.tv_ticket, TicketListActivity.class}};
        for (Object[] entry : entries) {
            if ((int) entry[0] != 0) {
                main.findViewById((int) entry[0]).performClick();
                idle();
            }
            // visible() is used instead of main.findViewById, because fragments share ids and the
            // activity lookup could return a hidden tab's view.
            visible(main, (int) entry[1]).performClick();
            assertEquals(((Class<?>) entry[2]).getName(), next(main));
        }
        // getNextStartedActivity takes intents off the shadow's queue and the loop already took
        // each earlier one, so this reads the tv_scenic start, which must carry position 15.
        visible(main, R.id.tv_scenic).performClick();
        assertEquals(15, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
    }

    /** WelcomeActivity after the config and its 2 s, then the main screen it starts. */
    private MainActivity_New throughSplash() {
        // Builds the splash and waits until it has saved the fetched config. It then advances the
        // looper 2 s so the splash's delayed start runs. It checks that the splash asked for
        // MainActivity_New and is finishing, and returns the main screen built from that same
        // intent, so any extras reach it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> !welcome.getSharedPreferences(WelcomeActivity.CONFIG, 0).getString(WelcomeActivity.APP_CONFIG, "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity_New.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return Robolectric.buildActivity(MainActivity_New.class, intent).setup().get();
    }

    /** The shown view of that id (several tabs reuse ids such as tv_help). */
    private static View visible(Activity activity, int id) {
        // Only visible fragments are searched, so a hidden tab that reuses the id is skipped. The
        // loop fails with an AssertionError when no shown view has the id.
        for (Fragment f : ((MainActivity_New) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    /**
     * Each call consumes one recorded start. With none recorded, getNextStartedActivity returns
     * null and this throws a NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Runs only the main-looper tasks that are already due; the looper clock does not move.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 100 rounds of a 50 ms real sleep, about 5 s in all. Each round idles the main looper
     * so callbacks posted from background threads can run. The final check fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
