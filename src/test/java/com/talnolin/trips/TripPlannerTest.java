package com.talnolin.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.UserEntity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** J22: the smart trip planner (SmartTravelHandler.ashx) from making a plan to my trips. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        UserEntity user = new UserEntity();
        user.setUserId(1);
        user.setNickname("坡上行者");
        GlobalParameter.mCurrentUser = user;
    }

    @After
    public void tearDown() {
        GlobalParameter.mCurrentUser = null;
        server.stop();
        System.clearProperty("travel.server");
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent as another activity gets it: the trip lists it carries are copies, as on a device. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(JourneyItemEntity.class.getClassLoader());
        return copy;
    }

    /** Names of the trip rows the detail list shows (day titles left out). */
    private static List<String> shownItems(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.scenic_layout).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.scenic_name)).getText().toString());
            }
        }
        return names;
    }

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
        shadowOf(plan).receiveResult(days, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        View next = plan.findViewById(R.id.ll_bottom);
        next.performClick();
        next.performClick();
        next.performClick();
        waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null);

        Intent opened = shadowOf(plan).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), opened.getComponent().getClassName());
        JSONObject trip = server.data().find("trips", "ID", opened.getStringExtra("id"));
        assertEquals("周末野三坡", trip.getString("TourName"));
        assertEquals("1", trip.getString("UserID"));

        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, opened).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.trip_list_iew);
        waitFor(() -> !shownItems(list).isEmpty());
        assertEquals(storedItems(trip), shownItems(list));
        assertEquals("2天", ((TextView) detail.findViewById(R.id.days_tv)).getText().toString());
    }

    @Test
    public void renamingAndDeletingAnItemShowInTheDetailAndInMyTrips() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class)
                .putExtra("id", "1").putExtra("tripcode", "XC201605010001");
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.trip_list_iew);
        waitFor(() -> !shownItems(list).isEmpty());
        String deleted = shownItems(list).get(0);

        detail.findViewById(R.id.edit_name_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_base_editor)).setText("拒马河两日");
        rename.findViewById(R.id.dialog_base_positive).performClick();
        TextView name = (TextView) detail.findViewById(R.id.trip_name_tv);
        waitFor(() -> name.getText().toString().equals("拒马河两日"));
        assertEquals("拒马河两日", name.getText().toString());

        // the edit screen: delete the first item of day 1 (row 0 is the day), save
        detail.findViewById(R.id.edit_icon).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        TripEditActivity editor = Robolectric.buildActivity(TripEditActivity.class, parcelled(edit)).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.journey_drag_list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_positive).performClick();
        editor.findViewById(R.id.actionbar_right_layout).performClick();
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), parcelled(shadowOf(editor).getResultIntent()));
        JSONObject trip = server.data().find("trips", "ID", "1");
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
        assertEquals(1, shown.size());
        assertFalse(shown.get(0).contains(deleted));
        assertTrue(shown.get(0).contains(storedItems(trip).get(0)));
    }
}
