/*
 * Robolectric tests of the trip planner and its editors, using a local server and a logged-in user
 * (id 1) placed in GlobalParameter before each test. One test goes from making a plan to its
 * detail, one taps two stops before either answer arrives, and one renames a trip and deletes an
 * item, then checks both the detail and my trips. The remaining tests check the drag adapter's
 * rule for duplicate points, AddTripProActivity's per-day limit, and day renumbering when
 * TripEditActivity saves. Intents passed between activities are sent through a Parcel to copy them
 * as a device would, and server.data() gives the stored trips to compare with what the screens
 * show.
 */
package com.talnolin.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnolin.android.GlobalParameter;
import com.talnolin.drag.list.DragListAdapter;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.UserEntity;
import com.talnolin.travel.AddTripProActivity;
import com.talnolin.travel.MyTripListActivity;
import com.talnolin.travel.TravelPlanActivity;
import com.talnolin.travel.TripDetailActivity;
import com.talnolin.travel.TripEditActivity;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The smart trip planner (SmartTravelHandler.ashx) from making a plan to my trips. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        UserEntity user = new UserEntity();
        // User id 1 is what the planning test later expects in the stored trip's UserID.
        user.setUserId(1);
        user.setNickname("坡上行者");
        GlobalParameter.mCurrentUser = user;
    }

    @After
    public void tearDown() {
        // The static user is reset so that it does not carry over into later tests.
        GlobalParameter.mCurrentUser = null;
        server.stop();
        System.clearProperty("travel.server");
    }

    /**
     * Same polling as in the map test: up to 100 rounds of 50 ms, idling the main looper each
     * round and returning quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent as another activity gets it: the trip lists it carries are copies, as on a device. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing into the parcel and reading back from position 0 produces a new Intent whose
        // extras are copies, so edits the receiver makes to its lists cannot reach the sender's
        // objects.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this loader, the JourneyItemEntity parcelables inside the copied extras could
        // not be unparcelled when they are read.
        copy.setExtrasClassLoader(JourneyItemEntity.class.getClassLoader());
        return copy;
    }

    /** Names of the trip rows the detail list shows (day titles left out). */
    private static List<String> shownItems(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Header views are skipped, and rows whose scenic_layout is hidden are day titles, so only
        // item names are collected, in display order.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.scenic_layout).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.scenic_name)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Project names in stored order, which is the same shape shownItems returns, so the two lists
     * can be compared with equals.
     */
    private static List<String> storedItems(JSONObject trip) {
        List<String> names = new ArrayList<String>();
        JSONArray items = trip.getJSONArray("Items");
        for (int i = 0; i < items.size(); i++) {
            names.add(items.getJSONObject(i).getString("projectName"));
        }
        return names;
    }

    @Test
    public void makingAPlanOpensItsTripDetailWithItemsFromTheStandIn() throws Exception {
        TravelPlanActivity plan = Robolectric.buildActivity(TravelPlanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) plan.findViewById(R.id.et_name)).setText("周末野三坡");
        plan.findViewById(R.id.tv_days).performClick();
        Intent days = shadowOf(plan).getNextStartedActivity();
        // Answers the day picker with position 1, which the detail later shows as "2天"; position 0
        // would be one day.
        shadowOf(plan).receiveResult(days, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        View next = plan.findViewById(R.id.ll_bottom);
        // After three presses of the bottom bar the test polls until some activity has been
        // started.
        next.performClick();
        next.performClick();
        next.performClick();
        waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null);

        Intent opened = shadowOf(plan).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The trip is looked up in the server's data by the id the detail intent carries, which
        // checks that the plan was really stored.
        JSONObject trip = server.data().find("trips", "ID", opened.getStringExtra("id"));
        assertEquals("周末野三坡", trip.getString("TourName"));
        assertEquals("1", trip.getString("UserID"));

        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, opened).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.trip_list_iew);
        waitFor(() -> !shownItems(list).isEmpty());
        // The shown items must match the stored items in both content and order.
        assertEquals(storedItems(trip), shownItems(list));
        assertEquals("2天", ((TextView) detail.findViewById(R.id.days_tv)).getText().toString());
    }

    @Test
    public void twoStopsTappedOneAfterTheOtherOpenTheirOwnDetails() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class)
                .putExtra("id", "1").putExtra("tripcode", "XC201605010001");
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.trip_list_iew);
        waitFor(() -> !shownItems(list).isEmpty());

        // the first two stops are tapped before the first answer arrives
        List<String> tapped = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Clicks the first two visible stop rows straight away, without waiting in between, so
        // both requests are outstanding at once; their codes are recorded for comparison.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() && tapped.size() < 2; i++) {
            View stop = adapter.getView(i, null, list).findViewById(R.id.scenic_layout);
            if (stop.getVisibility() == View.VISIBLE) {
                tapped.add(((JourneyItemEntity) adapter.getItem(i)).getCode());
                stop.performClick();
            }
        }
        List<String> opened = new ArrayList<String>();
        waitFor(() -> {
            // Drains every intent started so far on each poll, because both answers may land in a
            // single idle.
            for (Intent next; (next = shadowOf(detail).getNextStartedActivity()) != null; ) {
                opened.add(next.getStringExtra("code"));
            }
            return opened.size() == 2;
        });
        Collections.sort(tapped);
        Collections.sort(opened);   // the answers may come in either order
        assertEquals(tapped, opened);
    }

    @Test
    public void renamingAndDeletingAnItemShowInTheDetailAndInMyTrips() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class)
                .putExtra("id", "1").putExtra("tripcode", "XC201605010001");
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.trip_list_iew);
        waitFor(() -> !shownItems(list).isEmpty());
        // The first shown item is the one the edit screen deletes below (row 1 of the editor).
        String deleted = shownItems(list).get(0);

        detail.findViewById(R.id.edit_name_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_base_editor)).setText("拒马河两日");
        rename.findViewById(R.id.dialog_base_positive).performClick();
        TextView name = (TextView) detail.findViewById(R.id.trip_name_tv);
        // The rename completes asynchronously, so the test waits for the title view to change.
        waitFor(() -> name.getText().toString().equals("拒马河两日"));
        assertEquals("拒马河两日", name.getText().toString());

        // the edit screen: delete the first item of day 1 (row 0 is the day), save
        detail.findViewById(R.id.edit_icon).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        TripEditActivity editor = Robolectric.buildActivity(TripEditActivity.class, parcelled(edit)).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.journey_drag_list);
        // Row 0 is the day-1 title, so row 1 is that day's first item; the delete button asks for
        // confirmation before removing it.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_positive).performClick();
        editor.findViewById(R.id.actionbar_right_layout).performClick();
        // Hands the editor's result back to the detail screen as the framework would, through a
        // parcelled copy of the result intent.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), parcelled(shadowOf(editor).getResultIntent()));
        JSONObject trip = server.data().find("trips", "ID", "1");
        // Waits for the server's copy and the detail list to both reach 5 items before comparing
        // them.
        waitFor(() -> storedItems(trip).size() == 5);
        waitFor(() -> shownItems(list).size() == 5);
        assertFalse(storedItems(trip).contains(deleted));
        assertEquals(storedItems(trip), shownItems(list));

        MyTripListActivity mine = Robolectric.buildActivity(MyTripListActivity.class).setup().get();
        ListView trips = (ListView) mine.findViewById(R.id.refresh_listview);
        List<String> shown = new ArrayList<String>();
        waitFor(() -> {
            shown.clear();
            for (int i = 0; i < trips.getAdapter().getCount(); i++) {
                View row = trips.getAdapter().getView(i, null, trips);
                TextView title = (TextView) row.findViewById(R.id.title_tv);
                if (title != null && title.getText().toString().equals("拒马河两日")) {
                    shown.add(((TextView) row.findViewById(R.id.trip_summary_tv)).getText().toString());
                }
            }
            return !shown.isEmpty();
        });
        // Exactly one row in my trips carries the new title, and its summary reflects the deletion
        // and the new first item.
        assertEquals(1, shown.size());
        assertFalse(shown.get(0).contains(deleted));
        assertTrue(shown.get(0).contains(storedItems(trip).get(0)));
    }

    /**
     * A header of "1" marks a day-title row and "0" marks a point row; title rows here carry an
     * empty code.
     */
    private static JourneyItemEntity row(String header, String code, String day) {
        JourneyItemEntity item = new JourneyItemEntity();
        item.setIsParentTitle(header);
        item.setCode(code);
        item.setDay(day);
        return item;
    }

    @Test
    public void aPointDroppedIntoTheLastDayThatHasItAlreadyGoesBack() {
        ArrayList<JourneyItemEntity> rows = new ArrayList<JourneyItemEntity>();
        rows.add(row("1", "", "1"));
        JourneyItemEntity moved = row("0", "JQ130600000006", "1");
        rows.add(moved);
        rows.add(row("1", "", "2"));
        rows.add(row("0", "JQ130600000006", "2"));
        // The assertions below read rows directly, so they depend on the adapter working on this
        // same list.
        DragListAdapter adapter = new DragListAdapter(RuntimeEnvironment.getApplication(), rows);
        // as DragListView drops row 1 (day 1) onto row 3 (the last row, day 2)
        adapter.exchange(1, 3);
        adapter.disExchange(1, 3);
        adapter.pastList();
        assertSame(moved, rows.get(1));
        assertEquals("1", moved.getDay());
    }

    /**
     * Every row is put on day "1", whatever its title; only the title flag and the name
     * distinguish day rows.
     */
    private static JourneyItemEntity journeyRow(String title, String name, String code) {
        JourneyItemEntity row = new JourneyItemEntity();
        row.setIsParentTitle(title);
        row.setName(name);
        row.setCode(code);
        row.setDay("1");
        return row;
    }

    @Test
    public void aDayOfNineItemsTakesATenth() throws Exception {
        // Day 1 holds nine points and day 2 holds one, so adding one more point to day 1 brings it
        // to ten.
        ArrayList<JourneyItemEntity> trip = new ArrayList<JourneyItemEntity>();
        trip.add(journeyRow("1", "第1天", "D1"));
        for (int i = 1; i <= 9; i++) {
            trip.add(journeyRow("0", "兴趣点" + i, "P" + i));
        }
        trip.add(journeyRow("1", "第2天", "D2"));
        trip.add(journeyRow("0", "兴趣点10", "P10"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddTripProActivity.class)
                .putExtra("mode", 0).putExtra("type", AddTripProActivity.TYPE_SCENIC).putExtra("data", trip);
        // The intent is parcelled so that the ArrayList of JourneyItemEntity reaches the activity
        // as a copy.
        AddTripProActivity add = Robolectric.buildActivity(AddTripProActivity.class, parcelled(open)).setup().get();
        ListView list = (ListView) add.findViewById(R.id.refresh_listview);
        // Waits until the list has real rows beyond its header and footer views.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Adds the first listed point, then the right action-bar button opens the day chooser.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.add_btn).performClick();

        add.findViewById(R.id.actionbar_right_layout).performClick();
        ListView days = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        days.performItemClick(null, 0, 0);   // 第1天: 9 items there and 1 picked make 10
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result carries 9 codes under "exist_code".
        assertEquals(9, shadowOf(add).getResultIntent().getStringArrayListExtra("exist_code").size());
    }

    @Test
    public void savingAfterEmptyingAMiddleDayNumbersTheDaysOnward() throws Exception {
        JSONObject stored = server.data().find("trips", "ID", "1");
        JSONArray items = new JSONArray();
        for (int day = 1; day <= 3; day++) {
            // Clones the first three items of trip 1 and gives each its own day, so stored trip 1
            // needs at least three items; the trip itself is also cloned, with ID 90, before it is
            // added.
            JSONObject item = (JSONObject) stored.getJSONArray("Items").getJSONObject(day - 1).clone();
            item.put("dayName", String.valueOf(day));
            items.add(item);
        }
        JSONObject trip = (JSONObject) stored.clone();
        trip.put("ID", "90");
        trip.put("Items", items);
        server.data().add("trips", trip);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class)
                .putExtra("id", "90").putExtra("tripcode", "XC201605010090");
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.trip_list_iew);
        // Three items, one per day, must show before editing starts.
        waitFor(() -> shownItems(list).size() == 3);

        // rows: day 1, item, day 2, item, day 3, item; day 2 is emptied and the save confirmed
        detail.findViewById(R.id.edit_icon).performClick();
        TripEditActivity editor = Robolectric.buildActivity(TripEditActivity.class,
                parcelled(shadowOf(detail).getNextStartedActivity())).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.journey_drag_list);
        // Row 3 is day 2's only item, so deleting it leaves day 2 with a title and no points.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_positive).performClick();
        editor.findViewById(R.id.actionbar_right_layout).performClick();
        // Saving with an emptied day shows an alert, and the test confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> days = new ArrayList<String>();
        for (JourneyItemEntity row : shadowOf(editor).getResultIntent()
                .<JourneyItemEntity>getParcelableArrayListExtra("journey_list")) {
            days.add(row.getDay());
        }
        // The empty day 2 is gone and day 3 is renumbered to 2: title and item of day 1, then
        // title and item of the new day 2.
        assertEquals(Arrays.asList("1", "1", "2", "2"), days);
    }
}
