/*
 * Robolectric tests that drive the hotel, tour-line, food, entertainment and specialty screens
 * against a server started by StandInServer, with user 1 signed in through
 * GlobalParameter.mCurrentUser. setUp starts the server, publishes its URL in the travel.server
 * system property and sets the user; tearDown undoes all three, so no static state reaches the
 * next test. Each test builds an activity and calls waitFor until the server's answers reach the
 * views. It then moves on by taking the started Intent off the activity's shadow, or by feeding a
 * chooser result back with receiveResult. Finally it checks the views, or the records the server
 * holds in server.data().
 */
package com.talnolin.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.UserEntity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.EntertainmentDetailActivity;
import com.talnolin.travel.FoodDetailActivity;
import com.talnolin.travel.HotelDetailActivity;
import com.talnolin.travel.HotelOrderActivity;
import com.talnolin.travel.LineNewOrderActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.OrderDetailActivity_new;
import com.talnolin.travel.SpecialtyDetailActivity;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Hotels, tour lines, food, entertainment, specialties against the stand-in server (user 1, 李明, signed in). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started for every test and stopped in tearDown; tests read and edit its
        // records through server.data().
        server = StandInServer.start(0);
        // The app is pointed at this server's URL through this system property, which tearDown
        // clears again.
        System.setProperty("travel.server", server.url());
        UserEntity user = new UserEntity();
        user.setId(1);
        user.setUserId(1);
        user.setName("李明");
        user.setPhoneNumber("13800000001");
        // Signed in as user 1, so stored orders carry UserID "1";
        // lineOrderAsksSignedOutUserToLogIn sets this back to null partway through.
        GlobalParameter.mCurrentUser = user;
    }

    @After
    public void tearDown() {
        // All three resets are needed because static fields outlive a single Robolectric test,
        // while each test gets a new Application.
        server.stop();
        System.clearProperty("travel.server");
        GlobalParameter.mCurrentUser = null;
    }

    /** Idles the main looper until done holds (up to 5 s), so DataLoader answers and list animations arrive. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds. Each round sleeps 50 ms of real time, which lets replies from
        // background threads arrive, then advances the main looper by 200 ms of virtual time so
        // posted and delayed work, such as list animations, runs. The condition is checked before
        // each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Fails the test if the condition still does not hold after the last round (about 5 s of
        // real time).
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, so a wrong id fails the test at once
        // instead of comparing against an empty string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so views of a detail panel shown inside the same activity are
        // found as well.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The adapter position of the first list item whose row shows part, or -1 (rows are made from the adapter). */
    private static int position(ListView list, String part) {
        // Each row is built fresh from the adapter with no convertView, so items that are off
        // screen or not yet laid out still count. A match is a substring of the row's joined
        // texts.
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    private static String texts(View v) {
        // A TextView, including subclasses such as Button and EditText, gives its own text. A
        // ViewGroup gives its children's texts, each followed by '|', so a row with texts "A" and
        // "B" yields "A|B|". Any other view gives "".
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    private static void clickItem(ListView list, String part) {
        // Callers first wait until position(list, part) >= 0, because a text that is not listed
        // gives -1 here.
        int position = position(list, part);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** The rooms for two chosen nights (a Thursday and the weekend-priced Friday) carry the day prices to the order, stored at them. */
    @Test
    public void hotelRoomForChosenDatesIsOrderedAtItsDayPrices() throws Exception {
        // Opened directly with the hotel code as the "code" extra, as a list or link would start
        // it.
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, new Intent()
                .putExtra("code", "JD130600000001")).setup().get();
        ViewGroup rooms = (ViewGroup) detail.findViewById(R.id.ticket_list);
        // The room rows are filled only after the server's room answer arrives.
        waitFor(() -> rooms.getChildCount() > 0);
        assertEquals("野三坡百里峡度假酒店", text(detail, R.id.tv_name));

        // Lands in the next ISO week (Monday to Sunday), so it is always in the future: 4 days
        // ahead when run on a Sunday, 10 days ahead when run on a Monday.
        LocalDate thursday = LocalDate.now().plusWeeks(1).with(DayOfWeek.THURSDAY);
        detail.findViewById(R.id.change_time_layout).performClick();
        // The date chooser is not run. Its Intent is taken off the shadow, and its answer is fed
        // back by receiveResult below.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, chooser.getIntExtra("mode", -1));
        // An end two days after the start gives two nights, Thursday and Friday. The first room's
        // shown price becomes their average, (300 + 380) / 2 = 340.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("startTime", thursday.toString()).putExtra("endTime", thursday.plusDays(2).toString()));
        // 山景标准间: 300 on Thursday night, 380 on Friday night
        waitFor(() -> text(rooms.getChildAt(0), R.id.tv_price).equals("¥340.0"));
        // the family suite (IsReserve 0) can only be looked at
        assertEquals(View.INVISIBLE, rooms.getChildAt(4).findViewById(R.id.order_btn).getVisibility());

        // Booking the first room starts the order screen with that room and the stay.
        rooms.getChildAt(0).findViewById(R.id.order_btn).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(HotelOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2", order.getStringExtra("days"));
        RoomEntity room = order.getParcelableExtra("room");
        // The list keeps the nights in date order: index 0 is the Thursday, index 1 is the Friday.
        ArrayList<DayPriceEntity> days = room.getDayPriceList();
        assertEquals(thursday.toString(), days.get(0).getDate());
        assertEquals("300.00", days.get(0).getPrice());
        assertEquals("380.00", days.get(1).getPrice());

        // handed a stale price, the order screen totals the stay from the room's day prices
        room.setPrice(300);
        // The Intent's room is replaced by the one with the lowered price. The expected total is
        // 300 + 380 = 680, not 2 × 300 = 600, which shows the total is summed over the day price
        // list.
        HotelOrderActivity orderScreen = Robolectric.buildActivity(HotelOrderActivity.class, order.putExtra("room", room))
                .setup().get();
        assertEquals("山景标准间", text(orderScreen, R.id.room_name_tv));
        waitFor(() -> text(orderScreen, R.id.total_price_tv).equals("¥680.00"));

        // two rooms; an empty contact name is refused on the screen
        ViewGroup rooms2 = (ViewGroup) ((ViewGroup) orderScreen.findViewById(R.id.up_down_view_layout)).getChildAt(0);
        // Child 2 of the first up/down control raises the room count from 1 to 2, doubling 680 to
        // 1360.
        rooms2.getChildAt(2).performClick();
        assertEquals("¥1360.00", text(orderScreen, R.id.total_price_tv));
        ((TextView) orderScreen.findViewById(R.id.user_name_edit)).setText("");
        // With the name empty, the screen shows a toast and starts nothing.
        orderScreen.findViewById(R.id.commit_btn).performClick();
        assertEquals("联系人不能为空!", ShadowToast.getTextOfLatestToast());

        ((TextView) orderScreen.findViewById(R.id.user_name_edit)).setText("王芳");
        orderScreen.findViewById(R.id.commit_btn).performClick();
        // The order is posted to the server and its answer arrives asynchronously, so the test
        // waits for the started activity instead of reading it at once.
        waitFor(() -> shadowOf(orderScreen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(orderScreen).getNextStartedActivity();
        assertEquals(OrderDetailActivity_new.class.getName(), opened.getComponent().getClassName());
        // The stored order is looked up by the number the order screen passed on in the "orderno"
        // extra.
        JSONObject stored = server.data().find("orders", "OrderNo", opened.getStringExtra("orderno"));
        assertEquals("1360.00", stored.getString("SumPrice"));
        // Hotel orders are stored with OrderType 2; the line order below is stored with 3.
        assertEquals(2, stored.getIntValue("OrderType"));
        assertEquals("王芳", stored.getString("UserName"));
        assertEquals("1", stored.getString("UserID"));

        OrderDetailActivity_new shown = Robolectric.buildActivity(OrderDetailActivity_new.class, opened).setup().get();
        // The detail shows rooms and days together: 2 rooms for 2 days.
        waitFor(() -> text(shown, R.id.order_number_tv).equals("2间（2天)"));
        assertEquals("¥1360.00", text(shown, R.id.order_sum_price_tv));
    }

    /** 预订's hotel list (ContentActivity 16) opens a hotel inline with today's rooms, toggles its favourite and books a room. */
    @Test
    public void bookingHotelListOpensDetailWithRooms() throws Exception {
        // Position 16 selects the hotel list.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 16)).setup().get();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        // Waiting for the second hotel as well means the list is complete before the first hotel
        // is clicked by name.
        waitFor(() -> position(list, "拒马河畔山居客栈") >= 0);
        // The hotel opens inside the same ContentActivity, so its rooms and phone are read from
        // content and not from a new Intent.
        clickItem(list, "野三坡百里峡度假酒店");
        ViewGroup rooms = (ViewGroup) content.findViewById(R.id.ticket_list);
        waitFor(() -> rooms.getChildCount() > 0);
        assertEquals("0312-4550001", text(content, R.id.tv_phone));
        // Without a chosen date, the stay starts today.
        assertEquals(LocalDate.now().toString(), text(content, R.id.start_time));

        // The first click stores one favourite record for this hotel and user 1, and the second
        // click removes it. The filter on ItemCode alone checks that no such record is left for
        // any user.
        content.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.data().filter("favourites", x -> x.getString("ItemCode").equals("JD130600000001")
                && x.getString("UserID").equals("1")).size());
        content.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.data().filter("favourites", x -> x.getString("ItemCode").equals("JD130600000001")).isEmpty());

        rooms.getChildAt(0).findViewById(R.id.order_btn).performClick();
        Intent order = shadowOf(content).getNextStartedActivity();
        assertEquals(HotelOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JD130600000001-01", ((RoomEntity) order.getParcelableExtra("room")).getCode());
        // The default stay is one night, ending tomorrow.
        assertEquals(LocalDate.now().plusDays(1).toString(), order.getStringExtra("end_time"));

        // 每晚房价 lists tonight, and after 修改日期 to two nights both, each at its own price
        HotelOrderActivity orderScreen = Robolectric.buildActivity(HotelOrderActivity.class, order).setup().get();
        ViewGroup nights = (ViewGroup) orderScreen.findViewById(R.id.room_price_list);
        // One row for the single default night.
        waitFor(() -> nights.getChildCount() == 1);
        assertEquals(LocalDate.now().toString(), text(nights.getChildAt(0), R.id.tv_date));
        LocalDate thursday = LocalDate.now().plusWeeks(1).with(DayOfWeek.THURSDAY);
        orderScreen.findViewById(R.id.change_days_layout).performClick();
        // Same chooser round trip as in the first test, this time started from the order screen's
        // own date control.
        shadowOf(orderScreen).receiveResult(shadowOf(orderScreen).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("startTime", thursday.toString()).putExtra("endTime", thursday.plusDays(2).toString()));
        // The row count goes from 1 to 3. The test reads child 0 as the Thursday at 300 and child
        // 2 as the Friday at 380.
        waitFor(() -> nights.getChildCount() == 3);
        assertEquals(thursday.plusDays(1).toString(), text(nights.getChildAt(2), R.id.tv_date));
        assertEquals("¥300.00", text(nights.getChildAt(0), R.id.tv_price));
        assertEquals("¥380.00", text(nights.getChildAt(2), R.id.tv_price));
    }

    /** A hotel stored without a star value is listed and opens inline with its rooms. */
    @Test
    public void hotelWithoutStarOpensDetail() throws Exception {
        // The stored record is blanked before the screen is built, so the list request is already
        // served the empty star value.
        server.data().find("hotels", "Code", "JD130600000002").put("HotelStart", "");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 16)).setup().get();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "拒马河畔山居客栈") >= 0);
        clickItem(list, "拒马河畔山居客栈");
        ViewGroup rooms = (ViewGroup) content.findViewById(R.id.ticket_list);
        waitFor(() -> rooms.getChildCount() > 0);
        assertEquals("拒马河畔山居客栈", text(content, R.id.tv_name));
    }

    /** A room sent with an empty average price is not listed, and the hotel's detail stays open. */
    @Test
    public void roomWithoutAveragePriceIsNotListed() throws Exception {
        // Overrides this endpoint for this test only, with a single room whose roomAvgPrice is an
        // empty string.
        server.route("/api/TravelService/GetRoomList", r -> "{\"status\":0,\"results\":[{\"code\":\"JD130600000001-01\",\"hotelCode\":\"JD130600000001\","
                + "\"bedNumber\":\"2\",\"cnName\":\"标准间\",\"roomAvgPrice\":\"\",\"breakfast\":\"\",\"broadBand\":\"\",\"bedType\":\"\",\"area\":\"\",\"floor\":\"\"}]}");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 16)).setup().get();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "拒马河畔山居客栈") >= 0);
        clickItem(list, "野三坡百里峡度假酒店");
        // No room row appears to wait on, so the test waits for a log entry under this tag, then
        // checks that the room list stayed empty.
        waitFor(() -> !ShadowLog.getLogsForTag("result======").isEmpty());
        assertEquals(0, ((ViewGroup) content.findViewById(R.id.ticket_list)).getChildCount());
        // The phone still being shown means the detail was neither closed nor cleared by the bad
        // room.
        assertEquals("0312-4550001", text(content, R.id.tv_phone));
    }

    /** A signed-out user who taps a line's order button is sent to log in. */
    @Test
    public void lineOrderAsksSignedOutUserToLogIn() throws Exception {
        // Position 17 selects the line list.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 17)).setup().get();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "野三坡二日游") >= 0);
        clickItem(list, "野三坡二日游");
        // The picture count reaching "2" marks the line's detail as loaded.
        waitFor(() -> text(content, R.id.tv_pic_num).equals("2"));
        // The user is signed out only after loading, so only the order button sees no user.
        GlobalParameter.mCurrentUser = null;
        content.findViewById(R.id.but_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the line list (ContentActivity 17) a line's detail opens its order for the chosen date at that day's price, and orders it. */
    @Test
    public void lineDetailOpensOrderWithChosenDate() throws Exception {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 17)).setup().get();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "野三坡二日游") >= 0);
        clickItem(list, "野三坡二日游");
        // the inline detail slides in, then loads the line with its price calendar
        waitFor(() -> text(content, R.id.tv_pic_num).equals("2"));
        assertEquals("野三坡二日游·百里峡+拒马河漂流", text(content, R.id.tv_name));

        // Always 7 to 13 days ahead: 7 when run on a Saturday, 13 when run on a Sunday. The date
        // therefore lies inside the calendar, which starts tomorrow.
        LocalDate saturday = LocalDate.now().plusDays(1).with(DayOfWeek.SATURDAY).plusWeeks(1);
        content.findViewById(R.id.change_time_layout).performClick();
        Intent chooser = shadowOf(content).getNextStartedActivity();
        // The chooser receives the line's whole price calendar as the "linePrice" list, in date
        // order.
        ArrayList<DayPriceEntity> calendar = chooser.getParcelableArrayListExtra("linePrice");
        // the calendar runs from tomorrow (UpTime is today), weekends at the stand-in's weekend price
        assertEquals(LocalDate.now().plusDays(1).toString(), calendar.get(0).getDate());
        assertEquals("458.00", calendar.stream().filter(d -> d.getDate().equals(saturday.toString())).findFirst().get().getPrice());
        // The chooser's answer carries both the chosen day and its price.
        shadowOf(content).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("time", saturday.toString()).putExtra("price", "458.00"));
        // Runs the result handling before the order button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        content.findViewById(R.id.but_order).performClick();
        Intent order = shadowOf(content).getNextStartedActivity();
        assertEquals(LineNewOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(saturday.toString(), order.getStringExtra("time"));
        LineNewOrderActivity orderScreen = Robolectric.buildActivity(LineNewOrderActivity.class, order).setup().get();
        assertEquals(saturday.toString(), text(orderScreen, R.id.trip_time_tv));
        assertEquals("¥458.00", text(orderScreen, R.id.order_price_tv));

        // two people: stored at twice the Saturday price as the user's line order, whose detail opens
        ((ViewGroup) ((ViewGroup) orderScreen.findViewById(R.id.up_down_view_layout)).getChildAt(0)).getChildAt(2).performClick();
        // Child 2 of the up/down control raised the count to two people before this commit.
        orderScreen.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(orderScreen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(orderScreen).getNextStartedActivity();
        // The order detail is opened with type 3, matching the stored OrderType.
        assertEquals(3, opened.getIntExtra("type", 0));
        JSONObject stored = server.data().find("orders", "OrderNo", opened.getStringExtra("orderno"));
        // 2 people × 458.00 = 916.00.
        assertEquals("916.00", stored.getString("SumPrice"));
        assertEquals(3, stored.getIntValue("OrderType"));
        assertEquals("1", stored.getString("UserID"));
        OrderDetailActivity_new shown = Robolectric.buildActivity(OrderDetailActivity_new.class, opened).setup().get();
        waitFor(() -> text(shown, R.id.order_sum_price_tv).equals("¥916.00"));
    }

    /** The line order takes the chosen day's price from the line's calendar, else the line's sale price; it needs a contact. */
    @Test
    public void lineOrderPricesTheChosenDay() {
        // Needs no server: the line is built here with sale price 168 and a single day price,
        // 198.00, for one date.
        RouteEntity line = new RouteEntity();
        line.setRouteName("龙门天关一日游");
        line.setCurSalePrice(168);
        DayPriceEntity sunday = new DayPriceEntity();
        sunday.setDate("2030-01-06");
        sunday.setPrice("198.00");
        line.getDayPriceList().add(sunday);
        // The chosen time matches the one day price entry, so 198.00 is charged.
        LineNewOrderActivity onSunday = Robolectric.buildActivity(LineNewOrderActivity.class, new Intent()
                .putExtra("line", line).putExtra("time", "2030-01-06")).setup().get();
        assertEquals("¥198.00", text(onSunday, R.id.total_price_tv));
        ((TextView) onSunday.findViewById(R.id.user_name_edit)).setText("");
        onSunday.findViewById(R.id.commit_btn).performClick();
        assertEquals("联系人不能为空!", ShadowToast.getTextOfLatestToast());
        // The next day has no entry, so the price falls back to CurSalePrice, and 168 is shown as
        // ¥168.00.
        LineNewOrderActivity onMonday = Robolectric.buildActivity(LineNewOrderActivity.class, new Intent()
                .putExtra("line", line).putExtra("time", "2030-01-07")).setup().get();
        assertEquals("¥168.00", text(onMonday, R.id.total_price_tv));
    }

    /** The food list (ContentActivity 0) switches to restaurants and opens one restaurant's detail with its dishes. */
    @Test
    public void foodListOpensRestaurantDetail() throws Exception {
        // Position 0 selects the food list, which starts on dishes.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("position", 0)).setup().get();
        ListView list = (ListView) content.findViewById(R.id.refresh_listview);
        waitFor(() -> position(list, "柴锅炖拒马河鱼") >= 0);
        // The right tab button switches the list to restaurants.
        content.findViewById(R.id.actionbar_right_tabbtn).performClick();
        waitFor(() -> position(list, "坡上人家柴锅炖") >= 0);
        clickItem(list, "坡上人家柴锅炖");
        // Unlike hotels, a restaurant opens its own FoodDetailActivity, keyed by the "code" extra.
        Intent intent = shadowOf(content).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CT130600000001", intent.getStringExtra("code"));

        FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).equals("坡上人家柴锅炖"));
        String dishes = texts(detail.findViewById(R.id.ll_list));
        // The dish texts must contain both of this restaurant's dishes and must not contain the
        // third dish named here.
        assertTrue(dishes, dishes.contains("柴锅炖拒马河鱼") && dishes.contains("杂粮贴饼子") && !dishes.contains("炭烤虹鳟鱼"));
    }

    /** A show's detail (as the home page opens it) shows its phone, and hides the phone row of a show without one. */
    @Test
    public void entertainmentDetailShowsTheShow() throws Exception {
        EntertainmentDetailActivity rafting = Robolectric.buildActivity(EntertainmentDetailActivity.class, new Intent()
                .putExtra("code", "YL130600000001")).setup().get();
        waitFor(() -> text(rafting, R.id.tv_name).equals("拒马河竹筏漂流"));
        assertEquals("0312-4552001", text(rafting, R.id.tv_phone));
        EntertainmentDetailActivity bonfire = Robolectric.buildActivity(EntertainmentDetailActivity.class, new Intent()
                .putExtra("code", "YL130600000003")).setup().get();
        waitFor(() -> text(bonfire, R.id.tv_name).equals("篝火晚会"));
        // The show without a phone has its phone row GONE, not just empty.
        assertEquals(View.GONE, bonfire.findViewById(R.id.ll_phone).getVisibility());
    }

    /** The freight follows the delivery address chosen in the picker (Hebei is the home zone, Beijing the next one). */
    @Test
    public void specialtyExpressCostChangesWithProvince() throws Exception {
        SpecialtyDetailActivity detail = Robolectric.buildActivity(SpecialtyDetailActivity.class, new Intent()
                .putExtra("code", "SQ130600000001")).setup().get();
        // 2.5 kg: first kg 8 + 2 more kg at 1 inside Hebei (the default address)
        waitFor(() -> text(detail, R.id.tv_freight).equals("运费：¥10.00"));
        assertEquals("野三坡薄皮核桃", text(detail, R.id.tv_name));

        // The address control opens a picker. find then searches the window depth first for its
        // first NumberPicker.
        detail.findViewById(R.id.rl_address).performClick();
        NumberPicker wheel = find(detail.getWindow().getDecorView(), NumberPicker.class);
        assertNotNull(wheel);
        // Value 1 selects the second address, the one in Beijing, and tv_finish confirms the
        // choice.
        wheel.setValue(1);
        detail.findViewById(R.id.tv_finish).performClick();
        // Beijing: first kg 10 + 2 more kg at 2
        waitFor(() -> text(detail, R.id.tv_freight).equals("运费：¥14.00"));
        assertTrue(text(detail, R.id.tv_address).contains("良乡镇拱辰大街8号"));
    }

    /**
     * Depth-first, parent before children. Returns the first view of the given type, or null if
     * the tree holds none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
