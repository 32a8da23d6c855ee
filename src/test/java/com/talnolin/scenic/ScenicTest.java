/*
 * Walks through the scenic spot screens against a fresh server for each test, with no signed-in
 * user. Covered are the spot list and its inline detail, the sceneries, the date chooser and its
 * pricing, the list filters, pictures, comments, the map and search. Each next screen is built
 * from the Intent the previous one started, and results are fed back through receiveResult. A
 * local waitFor advances the looper's clock and fails on timeout, and helpers gather a row's texts
 * so that list positions can be found by name.
 */
package com.talnolin.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.big.image.GridImageActivity;
import com.talnolin.big.image.ImagePagerActivity;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.travel.CommentActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.SceneryActivity;
import com.talnolin.travel.SceneryAllActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.travel.SearchMainActivity;
import com.talnolin.travel.SearchNewActivity;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.travel.map.ASNavigationActivity;
import com.talnolin.widget.MultiStateView;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Browse the scenic spots, open one, choose a date, its pictures, comments and the search. */
@RunWith(RobolectricTestRunner.class)
public class ScenicTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so data changes do not carry between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The app is pointed at the server through the travel.server system property, which
        // tearDown clears again.
        System.setProperty("travel.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("travel.server");
    }

    /** Idles the main looper until done holds (up to 5 s), so DataLoader answers and list animations arrive. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike OrdersTestBase.waitFor, each round advances the looper clock by 200 ms so that
        // delayed posts such as list animations run. 100 rounds give about 5 s of real time and 20
        // s of looper time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Fails the test on timeout, so callers need no assert of their own.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, starting from the decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Concatenates the texts of all TextViews under v, depth first, with a | after each child. A
     * group holding TextViews A and B gives A|B|, and a view that is neither a TextView nor a
     * group gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    /**
     * Returns the index of the first row whose rendered texts contain part, or -1 if none does.
     * Each row is built fresh through the adapter, so rows that are off screen are found too.
     */
    private static int position(ListView list, String part) {
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    private static ContentActivity scenicList() {
        // Fragment_Home's 景点 entry: ContentActivity position 2 hosts ScenicListFragment
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 2)).setup().get();
        content.findViewById(R.id.actionbar_right_tabbtn).performClick(); // 全部景区
        return content;
    }

    /** The day cell of the shown month whose first line is day. */
    private static void clickDay(View calendar, int day) {
        // findViewsWithText matches any text that contains the day, so 1 also finds 10 or 21, and
        // a price line can match as well. Only a cell whose first line equals the day is clicked.
        ArrayList<View> cells = new ArrayList<View>();
        calendar.findViewsWithText(cells, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (((TextView) cell).getText().toString().split("\n")[0].equals(String.valueOf(day))) {
                cell.performClick();
                return;
            }
        }
        // If no such cell exists, the test fails.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void listOpensSpotDetailWithItsTickets() throws Exception {
        ContentActivity content = scenicList();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        // Waits for the spot's row, then clicks it with a freshly built view and its real item id.
        waitFor(() -> position(list, "百里峡景区") >= 0);
        int at = position(list, "百里峡景区");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));

        // the inline detail slides in, then loads the spot and its bookable tickets (the group ticket sold at the gate is left out)
        ViewGroup tickets = (ViewGroup) content.findViewById(R.id.ticket_list);
        waitFor(() -> tickets.getChildCount() == 3); // two rows and a divider
        assertEquals("百里峡景区", text(content, R.id.tv_name));
        // The spot has 4 pictures.
        assertEquals("4", text(content, R.id.tv_pic_num));
        // Child 1 is the divider, so the two ticket rows are children 0 and 2.
        assertEquals("百里峡成人票", text(tickets.getChildAt(0), R.id.ticket_name));
        assertEquals("百里峡学生票", text(tickets.getChildAt(2), R.id.ticket_name));
        // and the sceneries inside it
        AdapterView<?> sceneries = (AdapterView<?>) content.findViewById(R.id.scenery_grid);
        // The scenery grid fills through its own load after the tickets.
        waitFor(() -> sceneries.getAdapter() != null && sceneries.getAdapter().getCount() == 3);
    }

    @Test
    public void sceneriesOpenWithTheSpotsInsideThem() throws Exception {
        // JQ130600000006 is the spot whose map below is titled 百里峡景区.
        ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class,
                new Intent().putExtra("code", "JQ130600000006")).setup().get();
        AdapterView<?> sceneries = (AdapterView<?>) detail.findViewById(R.id.scenery_grid);
        waitFor(() -> sceneries.getAdapter() != null && sceneries.getAdapter().getCount() == 3);
        detail.findViewById(R.id.more_scenery).performClick();
        // parcelled as Android does, so a later reload of the detail does not empty the list handed on
        Parcel parcel = Parcel.obtain();
        shadowOf(detail).getNextStartedActivity().writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds the parcel so that createFromParcel reads it from the start.
        parcel.setDataPosition(0);
        SceneryAllActivity all = Robolectric.buildActivity(SceneryAllActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        GridView grid = (GridView) all.findViewById(R.id.scenery_grid);
        // All 3 sceneries arrive in the copied intent, with no further load.
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        // 海棠峪: the two other sceneries of the spot, and the two inside it from GetSceneryDetail
        SceneryActivity scenery = Robolectric.buildActivity(SceneryActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        // The other-sceneries grid is filled at once from the handed list, 3 minus the one opened,
        // while the inside grid needs its own load and is waited for.
        GridView others = (GridView) scenery.findViewById(R.id.scenery_grid);
        GridView inside = (GridView) scenery.findViewById(R.id.scenery_scenery_grid);
        assertEquals(2, others.getCount());
        waitFor(() -> inside.getCount() == 2);
        assertTrue(texts(inside.getAdapter().getView(0, null, inside)).contains("一线天"));
    }

    @Test
    public void chosenDateComesBackAndRepricesTheTickets() throws Exception {
        ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class,
                new Intent().putExtra("code", "JQ130600000006")).setup().get();
        ViewGroup tickets = (ViewGroup) detail.findViewById(R.id.ticket_list);
        waitFor(() -> tickets.getChildCount() == 3); // two rows and a divider

        // Starts DateChooseActivity for a result.
        detail.findViewById(R.id.change_time_layout).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        assertEquals(DateChooseActivity.class.getName(), choose.getComponent().getClassName());
        DateChooseActivity chooser = Robolectric.buildActivity(DateChooseActivity.class, choose).setup().get();
        // Moving to next month makes day 15 always lie in the future.
        chooser.findViewById(R.id.tv_next_month).performClick();
        clickDay(chooser.findViewById(R.id.calendar_view), 15);
        // Choosing a single day finishes the chooser right away.
        assertTrue(chooser.isFinishing());

        LocalDate day = LocalDate.now().plusMonths(1).withDayOfMonth(15);
        // The date comes back in the time extra, in the yyyy-MM-dd form that LocalDate.toString
        // gives.
        assertEquals(day.toString(), shadowOf(chooser).getResultIntent().getStringExtra("time"));
        // Hands the chooser's result code and intent to the detail, as Android does on return.
        shadowOf(detail).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(day.toString(), text(detail, R.id.trip_time_tv));
        // the adult ticket costs 130 on weekend days, 120 otherwise
        boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
        // If the 15th falls on a Saturday or Sunday, the adult row must read ¥130.00. The reprice
        // is asynchronous, so it is waited for.
        String price = weekend ? "¥130.00" : "¥120.00";
        waitFor(() -> text(tickets.getChildAt(0), R.id.tv_price).equals(price));
    }

    @Test
    public void pastDayIsRefusedAndARangeAddsTheRoomsNights() throws Exception {
        DateChooseActivity single = Robolectric.buildActivity(DateChooseActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        // Day 15 of last month is before today on any date, so it is refused with a toast and the
        // chooser stays open.
        single.findViewById(R.id.tv_last_month).performClick();
        clickDay(single.findViewById(R.id.calendar_view), 15);
        assertFalse(single.isFinishing());
        assertEquals("不能选择今天之前的日期", ShadowToast.getTextOfLatestToast());

        // HotelOrderActivity: one room, 300 a night, 380 on the night of the 2nd of next month
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        RoomEntity room = new RoomEntity();
        room.setPrice(300);
        DayPriceEntity dayPrice = new DayPriceEntity();
        dayPrice.setDate(first.plusDays(1).toString());
        dayPrice.setPrice("380");
        room.getDayPriceList().add(dayPrice);
        // mode 1 with type 2 and a room is used for a range stay; start_time and end_time hand in
        // the 1st and the 2nd.
        DateChooseActivity range = Robolectric.buildActivity(DateChooseActivity.class, new Intent()
                .putExtra("mode", 1).putExtra("type", 2).putExtra("room", room)
                .putExtra("start_time", first.toString()).putExtra("end_time", first.plusDays(1).toString())).setup().get();
        // Clicking the 1st and then the 4th picks a three-night range.
        clickDay(range.findViewById(R.id.calendar_view), 1);
        clickDay(range.findViewById(R.id.calendar_view), 4);
        Intent result = shadowOf(range).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(range).getResultCode());
        assertEquals(first.toString(), result.getStringExtra("startTime"));
        assertEquals(first.plusDays(3).toString(), result.getStringExtra("endTime"));
        // The nights of the 1st, 2nd and 3rd cost 300 + 380 + 300 = 980; the 4th is the leaving
        // day and adds nothing.
        assertEquals(300 + 380 + 300, result.getDoubleExtra("sumPrice", 0), 0.001);
    }

    @Test
    public void filterMatchingNothingShowsTheEmptyState() throws Exception {
        ContentActivity content = scenicList();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "百里峡景区") >= 0);

        // 等级 5A and 类型 漂流娱乐: no 5A rafting in the stand-in's spots
        content.findViewById(R.id.scenic_slide_level).performClick();
        // Each slide button starts a picker; its answer is fed back here, with position 1 for the
        // level.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("position", 1));
        content.findViewById(R.id.scenic_slide_type).performClick();
        // Position 3 for the type.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("position", 3));
        // Submit reloads the list with both filters applied.
        content.findViewById(R.id.scenic_slidemenu_submit).performClick();

        MultiStateView state = (MultiStateView) content.findViewById(R.id.multiStateView);
        // The empty state appears once the filtered load returns no spot.
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void detailOpensItsPicturesCommentsAndMap() throws Exception {
        ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class,
                new Intent().putExtra("code", "JQ130600000006")).setup().get();
        // Waits until the detail has loaded its 4 pictures.
        waitFor(() -> text(detail, R.id.tv_pic_num).equals("4"));

        detail.findViewById(R.id.image_layout).performClick();
        GridImageActivity grid = Robolectric.buildActivity(GridImageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        GridView images = (GridView) grid.findViewById(R.id.grid_image);
        assertEquals(4, images.getCount());
        // Opening the third picture, index 2, shows 3/4: the index plus one, over the count.
        images.performItemClick(images.getAdapter().getView(2, null, images), 2, 2);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertEquals("3/4", text(pager, R.id.tv_indicator));

        detail.findViewById(R.id.ll_comment).performClick();
        // The comment list is built from the intent that the comment entry started.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "坡上行者") >= 0);
        // newest first
        assertTrue(position(list, "坡上行者") < position(list, "拒马河边"));

        // the spot on the map; its info window leads to the route there
        detail.findViewById(R.id.image_layout_map).performClick();
        // The map shows the spot's name, and its go button starts navigation.
        ASMapMarkerActivity map = Robolectric.buildActivity(ASMapMarkerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("百里峡景区", text(map, R.id.title));
        map.findViewById(R.id.iv_go).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(ASNavigationActivity.class.getName(), route.getComponent().getClassName());
        // The destination is passed as strings, in toPointX and toPointY.
        assertEquals("115.4335", route.getStringExtra("toPointX"));
        assertEquals("39.6986", route.getStringExtra("toPointY"));

        // an item nobody has reviewed yet
        CommentActivity none = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("code", "JQ130600000013")).setup().get();
        // JQ130600000013 has no comments, so the list settles into the empty state.
        MultiStateView state = (MultiStateView) none.findViewById(R.id.multiStateView);
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void searchByKeywordListsTheMatchingSpots() throws Exception {
        // The keyword is typed and the search button starts SearchNewActivity.
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ((TextView) search.findViewById(R.id.et_keyword)).setText("漂流");
        search.findViewById(R.id.tv_search).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchNewActivity.class.getName(), results.getComponent().getClassName());

        SearchNewActivity found = Robolectric.buildActivity(SearchNewActivity.class, results).setup().get();
        ListView list = (ListView) found.findViewById(R.id.refresh_listview);
        // Waits for one match, then requires all three rafting spots to be listed.
        waitFor(() -> position(list, "拒马河溶洞漂流") >= 0);
        assertTrue(position(list, "野三坡漂流") >= 0 && position(list, "百里峡漂流") >= 0);
        // A spot whose name lacks the keyword is left out.
        assertEquals(-1, position(list, "百里峡景区"));
    }

    @Test
    public void searchResultsKeepTheThumbnailAddress() throws Exception {
        // Opened directly with keyword and type extras, the same ones the search screen hands on.
        SearchNewActivity found = Robolectric.buildActivity(SearchNewActivity.class,
                new Intent().putExtra("keyword", "溶洞").putExtra("type", 1)).setup().get();
        ListView list = (ListView) found.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "拒马河溶洞漂流") >= 0);
        ScenicEntity spot = (ScenicEntity) list.getAdapter().getItem(position(list, "拒马河溶洞漂流"));
        // The thumbnail keeps the full address under the server's url.
        assertEquals(server.url() + "/img/scenic_7.png", spot.getThumbnail());
    }
}
