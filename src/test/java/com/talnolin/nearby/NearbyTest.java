/*
 * Robolectric tests of the nearby list, the toilet list, the one-key help request, the live
 * traffic and parking page, the coach page across recreation, and read marks on push messages.
 * Each test runs against a fresh StandInServer. setUp fixes the location through the travel.lat
 * and travel.lng system properties. The tests compute the expected order themselves with metres()
 * from that same point and compare it with the text of list rows rendered through the adapter.
 * Most results arrive from background threads, so waitFor polls in real time while rowViews
 * advances the looper clock to let row animations end. tearDown clears the properties and the
 * current user.
 */
package com.talnolin.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnolin.adapter.ViewPagerAdapter;
import com.baidu.location.BDLocation;
import com.talnolin.android.GlobalParameter;
import com.talnolin.android.YeSanPoTravelApplication;
import com.talnolin.entity.SearchEntity;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.HTML5Fragment;
import com.talnolin.fragment.NearbyListFragment;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.HelpDetailActivity;
import com.talnolin.travel.HelpListActivity;
import com.talnolin.travel.HotelDetailActivity;
import com.talnolin.travel.IndexActivity;
import com.talnolin.travel.MainActivity_New;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.PushMessageActivity;
import com.talnolin.travel.ToiletActivity;
import com.talnolin.travel.WelcomeActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Nearby list and live information, one-key help, push messages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        // 百里峡附近
        System.setProperty("travel.lat", "39.6700");
        // metres() uses the same point, 115.41 and 39.67; change both together or the expected
        // order no longer matches.
        System.setProperty("travel.lng", "115.4100");
        // the place that an earlier test left; the application locates once as it starts
        GlobalParameter.mCurrentLocation = new BDLocation();
        // Runs any main-looper work already queued before the test body starts.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("travel.server");
        System.clearProperty("travel.lat");
        System.clearProperty("travel.lng");
        GlobalParameter.mCurrentUser = null;
    }

    @Test
    public void nearbyListShowsPlacesNearestFirst() throws Exception {
        // Fragment_Home "更多附近": the current location as extras
        Intent intent = new Intent().putExtra("lng", GlobalParameter.mCurrentLocation.getLongitude())
                .putExtra("lat", GlobalParameter.mCurrentLocation.getLatitude());
        // The extras come from GlobalParameter.mCurrentLocation as setUp left it.
        NearByActivity activity = Robolectric.buildActivity(NearByActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Page 0 of the pager is the scenic list. Its data arrives asynchronously, so the test
        // waits until mDataList has entries.
        NearbyListFragment scenic = (NearbyListFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> scenic.mDataList.size() > 0);

        // Type 1 places from the server, sorted by ascending distance from the setUp point. The
        // rendered names must match them in count and in order.
        List<JSONObject> expected = server.data().filter("nearby", p -> p.getIntValue("Type") == 1);
        expected.sort((a, b) -> Double.compare(metres(a), metres(b)));
        List<String> shown = rowTexts(scenic.mListView, R.id.merchant_name_tv);
        assertEquals(expected.size(), shown.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getString("CnName"), shown.get(i));
        }
    }

    @Test
    public void launcherLocatesSoNearbyCountsFromHere() throws Exception {
        // Marks the video as played, so the launcher goes straight to WelcomeActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences(IndexActivity.WELCOME_VIDEO, 0).edit()
                .putBoolean(IndexActivity.WELCOME_VIDEO_ISPLAY, true).commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(index).getNextStartedActivity())
                .setup().get();
        waitFor(() -> !welcome.getSharedPreferences(WelcomeActivity.CONFIG, 0).getString(WelcomeActivity.APP_CONFIG, "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity_New main = Robolectric.buildActivity(MainActivity_New.class, shadowOf(welcome).getNextStartedActivity())
                .setup().get();
        // The home tab's more-nearby entry must start NearByActivity, carrying the location the
        // app found while starting.
        main.findViewById(R.id.more_nearby).performClick();
        NearByActivity nearby = Robolectric.buildActivity(NearByActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ViewPager pager = (ViewPager) nearby.findViewById(R.id.view_pager);
        NearbyListFragment scenic = (NearbyListFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> scenic.mDataList.size() > 0);

        List<JSONObject> places = server.data().filter("nearby", p -> p.getIntValue("Type") == 1);
        places.sort((a, b) -> Double.compare(metres(a), metres(b)));
        // Metres are rounded to a whole number and then divided by 1000, e.g. 1234.6 m gives 1235
        // and then "1.235". That text, passed through Utils.formatDistance, must equal the first
        // row's distance.
        String km = String.valueOf(Math.round(metres(places.get(0))) / 1000.0);
        assertEquals(Utils.formatDistance(nearby, km), rowTexts(scenic.mListView, R.id.merchant_distance_tv).get(0));
    }

    @Test
    public void toiletsListNearestFirst() throws Exception {
        // Fragment_Outing "找厕所": the fixed toilets, sorted by distance from the location
        ToiletActivity toilets = Robolectric.buildActivity(ToiletActivity.class).setup().get();
        // At least two toilets are needed for the order check to mean anything. Each distance
        // string is parsed as a double and must be no larger than the next one.
        List<SearchEntity> list = toilets.mDataList;
        assertTrue(list.size() > 1);
        for (int i = 1; i < list.size(); i++) {
            assertTrue(Double.parseDouble(list.get(i - 1).getDistance()) <= Double.parseDouble(list.get(i).getDistance()));
        }
    }

    @Test
    public void helpRequestIsListedAndASecondWithinAMinuteIsRefused() throws Exception {
        // Clears the time of the last help request, so an earlier test's request can't trigger the
        // one-minute refusal.
        YeSanPoTravelApplication.helpLastTime = 0;
        GlobalParameter.mCurrentUser = user(3, "赵强", "13800000003");
        HelpListActivity activity = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.help_listview);
        MultiStateView state = (MultiStateView) activity.findViewById(R.id.multiStateView);
        // The list must first reach its empty state, so the row counted below is the new request.
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);

        // One hold sends one recording. The list must show a single row with the submitted status,
        // and the server must hold one help record for person 3 with one audio entry.
        holdToTalk(activity.findViewById(R.id.ll_bottom));
        waitFor(() -> rowTexts(list, R.id.tv_status).size() == 1);
        assertEquals("提交", rowTexts(list, R.id.tv_status).get(0));
        JSONObject sent = server.data().find("help", "PersonID", "3");
        assertEquals(1, sent.getJSONArray("AudioList").size());

        // A second hold inside the minute must be refused with the wait toast, and the server must
        // still hold only one record for person 3.
        holdToTalk(activity.findViewById(R.id.ll_bottom));
        idle();
        assertEquals("请耐心等待，应急中心会尽快与您联系! ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.data().filter("help", h -> "3".equals(h.getString("PersonID"))).size());

        // opened from the list, a request still waiting can be cancelled
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, open).setup().get();
        // The action bar's right button cancels the request. The server's record must then have
        // Status 6.
        detail.findViewById(R.id.actionbar_right_layout).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, server.data().find("help", "PersonID", "3").getIntValue("Status"));
    }

    @Test
    public void livePageShowsTheVisitorsOfEachAreaAndTheFreeParking() throws Exception {
        // Home "交通" → ContentActivity position 20 (StartFragment)
        MainActivity_New main = Robolectric.buildActivity(MainActivity_New.class).setup().get();
        main.findViewById(R.id.ll_traffic).performClick();
        ContentActivity live = Robolectric.buildActivity(ContentActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ListView status = (ListView) live.findViewById(R.id.lv_traffic_status);
        // Every traffic record, in server order. Row i must show record i's TravelName and its
        // CurrentCount followed by the unit suffix.
        List<JSONObject> areas = server.data().filter("traffic", a -> true);
        waitFor(() -> rowTexts(status, R.id.tv_name).size() == areas.size());
        for (int i = 0; i < areas.size(); i++) {
            assertEquals(areas.get(i).getString("TravelName"), rowTexts(status, R.id.tv_name).get(i));
            assertEquals(areas.get(i).getIntValue("CurrentCount") + "人", rowTexts(status, R.id.tv_num).get(i));
        }
        // the car parks; a tap shows one's free spaces
        GridView parks = (GridView) live.findViewById(R.id.gv_park);
        JSONObject first = server.data().filter("parking", p -> true).get(0);
        // Waits until the grid has one child per parking record, so child 0 belongs to the first
        // record.
        waitFor(() -> parks.getChildCount() == server.data().list("parking").size());
        assertEquals(first.getString("ShortName"), ((TextView) parks.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        parks.getChildAt(0).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Free spaces are currentAllNum minus currentUsage, e.g. 200 total and 150 used gives 50
        // after the prefix.
        assertEquals("剩余车位：" + (first.getIntValue("currentAllNum") - first.getIntValue("currentUsage")),
                ((TextView) popup.findViewById(R.id.tv_left)).getText().toString());
    }

    @Test
    public void theCoachPageKeepsItsPageWhenTheScreenIsRecreated() throws Exception {
        MainActivity_New main = Robolectric.buildActivity(MainActivity_New.class).setup().get();
        main.findViewById(R.id.ll_traffic).performClick();
        ActivityController<ContentActivity> live = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        live.get().findViewById(R.id.ll_coach).performClick();
        idle();

        // recreate() destroys and rebuilds the activity. The restored HTML5Fragment must load the
        // coach ticket page again and not fall back to another page.
        live.recreate();
        Fragment coach = live.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof HTML5Fragment).findFirst().get();
        WebView web = (WebView) coach.getView().findViewById(R.id.webview);
        assertEquals("file:///android_asset/single_bus_ticket.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void openedMessageShowsAsRead() throws Exception {
        GlobalParameter.mCurrentUser = user(1, "李明", "13800000001");
        ActivityController<PushMessageActivity> controller = Robolectric.buildActivity(PushMessageActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.iss_push_message_listview);
        // Waits for three rows. The first row's marker must be visible because its message is
        // unread.
        waitFor(() -> rowViews(list, R.id.v_marked).size() == 3);
        // newest first: 1002 unread
        assertEquals(View.VISIBLE, rowViews(list, R.id.v_marked).get(0).getVisibility());

        // Clicking the item at position 1 must open HotelDetailActivity with the message's code,
        // and the server must then mark message 1002 as read.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("JD130600000011", detail.getStringExtra("code"));
        waitFor(() -> server.data().find("pushmessages", "rowId", "1002").getBooleanValue("isMarked"));

        // back from the detail the list reloads (after the 1 s GET cache)
        Thread.sleep(1100);
        // Pausing and resuming runs the list reload. After it, the first row's marker must be
        // hidden.
        controller.pause().resume();
        waitFor(() -> rowViews(list, R.id.v_marked).get(0).getVisibility() == View.GONE);
    }

    private static UserEntity user(int id, String name, String phone) {
        UserEntity user = new UserEntity();
        user.setUserId(id);
        user.setName(name);
        user.setPhoneNumber(phone);
        return user;
    }

    /** Presses the talk button for 1.5 s (the recorder measures wall time) and lets it go; the recording is sent a second later. */
    private static void holdToTalk(View button) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Both events carry uptimeMillis as their time. The press lasts a real 1.5 s because the
        // recorder measures wall time, not the looper clock.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advances the looper 1 s so the delayed send of the recording runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** From the place that the location stand-in reports (setUp). */
    private static double metres(JSONObject place) {
        // The place's longitude and latitude are passed first, then the fixed point in the same
        // longitude-then-latitude order.
        return Utils.getDistance(place.getDoubleValue("Longitude"), place.getDoubleValue("Latitude"), 115.41, 39.67);
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View v : rowViews(list, id)) {
            // Each view is cast to TextView, so the id must name a TextView in every row; a row
            // without it fails on a null view.
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The views with id in the list's rows as its adapter makes them, top to bottom (rows animate in: let them settle). */
    private static List<View> rowViews(ListView list, int id) {
        // Each call advances the looper 2 s so row animations finish. Inside waitFor, every
        // polling round therefore also moves the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<View> views = new ArrayList<View>();
        // Header and footer views are counted in the adapter, so they are skipped. Each row is
        // built fresh with a null convertView, in adapter order.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            views.add(list.getAdapter().getView(i, null, list).findViewById(id));
        }
        return views;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms real sleep, about 5 s in all. Each round idles the main
        // looper so posted callbacks run. The final check fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
