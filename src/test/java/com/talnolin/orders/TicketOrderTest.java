/*
 * Drives ScenicOrderActivity, the ticket order form, against the server OrdersTestBase starts, and
 * checks the orders and visitors it stores. start() fetches the ticket list straight from the
 * server, builds the TicketEntity and ScenicEntity extras the form reads, registers the Alipay
 * package and waits until the visitor grid and prices have loaded. The tests then set the ticket
 * count, check visitors in the grid and press commit. Success is read from the next started
 * activity, whose orderno or order extra finds the stored order; refusals are read from toasts or
 * dialogs. The form is kept in a field so that endCountdown() can stop its SMS timer after each
 * test.
 */
package com.talnolin.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.OrderEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.travel.PaySuccessActivity;
import com.talnolin.travel.ScenicOrderActivity;
import com.talnolin.travel.ScenicOrderDetailActivity;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A signed-in user orders tickets of a scenic spot (as ScenicDetailActivity opens the order screen) and pays. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderTest extends OrdersTestBase {

    /**
     * The first ticket from GetWXTicketList with IsOpenIDCardMust 0; set by start().
     */
    private JSONObject ticketJson;
    /**
     * The form built by start(), or null if a test failed before it was assigned; read by
     * endCountdown().
     */
    private ScenicOrderActivity form;

    /** The form's SMS countdown (a java.util.Timer) stops only at 0, so each test ends it here. */
    @After
    public void endCountdown() throws Exception {
        if (form != null) {
            // getDeclaredMethod finds stopTimer whatever its access, and setAccessible lets invoke
            // call it.
            Method stopTimer = ScenicOrderActivity.class.getDeclaredMethod("stopTimer");
            stopTimer.setAccessible(true);
            stopTimer.invoke(form);
        }
    }

    /** The order screen for the first ticket that needs no booker phone, with Alipay installed; waits for visitors and prices. */
    private ScenicOrderActivity start(int visitors) throws Exception {
        // Reads the ticket list over HTTP from the same server the form uses, so the chosen ticket
        // matches the server's data.
        try (InputStream in = new URL(server.url() + "/api/Attractions/GetWXTicketList").openStream()) {
            JSONArray tickets = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
            // Walks from the last ticket to the first, so the final assignment is the lowest index
            // with IsOpenIDCardMust 0. For example, with matches at indexes 1 and 3, ticketJson
            // ends at index 1. If nothing matches, ticketJson stays null and the lines below
            // throw.
            for (int i = tickets.size() - 1; i >= 0; i--) {
                if (tickets.getJSONObject(i).getIntValue("IsOpenIDCardMust") == 0) {
                    ticketJson = tickets.getJSONObject(i);
                }
            }
        }
        // The extras the form reads: the ticket's code, name, sale price and shop number, plus a
        // scenic spot that carries only its name.
        TicketEntity ticket = new TicketEntity();
        ticket.setTicketCode(ticketJson.getString("CODE"));
        ticket.setTicketName(ticketJson.getString("NAME"));
        ticket.setSalePrice(ticketJson.getString("SalePrice"));
        ticket.setShopCode(ticketJson.getString("ShopNo"));
        ScenicEntity scenic = new ScenicEntity();
        scenic.setName("百里峡");
        // Registers a package named com.eg.android.AlipayGphone with Robolectric's package
        // manager, so the form finds Alipay installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenicOrderActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("scenic", scenic);
        ScenicOrderActivity a = Robolectric.buildActivity(ScenicOrderActivity.class, intent).setup().get();
        // Stored before any wait or assert, so endCountdown() can stop the timer even if the test
        // fails below.
        form = a;
        GridView grid = a.findViewById(R.id.gv_visitor);
        TextView todayPrice = a.findViewById(R.id.tv_price_1);
        // Visitors and prices load asynchronously. The expected count is the number of visitors
        // the user has on the server: 2 for user 1, 3 once a namesake is added, 0 for a guest. A
        // price text starting with ¥ shows that prices have arrived.
        waitFor(() -> grid.getAdapter().getCount() == visitors && todayPrice.getText().toString().startsWith("¥"));
        // waitFor does not fail on timeout, so this assert does.
        assertEquals(visitors, grid.getAdapter().getCount());
        return a;
    }

    /** Two tickets (the + of the number view); the first visitor is checked already. */
    private static void twoTickets(ScenicOrderActivity a) {
        // The last child of the number view holds its controls, and that child's third child is
        // the plus; one click takes the count from 1 to 2.
        ViewGroup holder = a.findViewById(R.id.up_down_view_layout);
        ((ViewGroup) holder.getChildAt(holder.getChildCount() - 1)).getChildAt(2).performClick();
    }

    /**
     * Orders two tickets with the second grid visitor, position 1, checked beside the first, then
     * commits. Returns the next started activity and removes it from the shadow's queue.
     */
    private Intent orderTwoTicketsForTwoVisitors() throws Exception {
        ScenicOrderActivity a = start(2);
        twoTickets(a);
        ((GridView) a.findViewById(R.id.gv_visitor)).performItemClick(null, 1, 1);
        a.findViewById(R.id.commit_btn).performClick();
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume what
        // the next line returns.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void twoTicketsForTwoVisitorsCreateTheOrderAndPaymentEndsUnpaid() throws Exception {
        Intent next = orderTwoTicketsForTwoVisitors();

        // Because payment is not reported as done, the form goes on to the order's detail screen.
        assertEquals(ScenicOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        JSONObject order = server.data().find("orders", "OrderNo", next.getStringExtra("orderno"));
        // The order is stored before payment and stays in OrderSTATUS 2.
        assertEquals(2, order.getIntValue("OrderSTATUS")); // 待付款
        // UserID is stored as the string form of the signed-in user's id.
        assertEquals("1", order.getString("UserID"));
        JSONArray tickets = order.getJSONArray("GetTicketList");
        assertEquals(2, tickets.size());
        // Tickets take the checked visitors in grid order, each VisitorInfos starting with the
        // name and a comma: the user's own visitor first, then the one at position 1.
        assertTrue(tickets.getJSONObject(0).getString("VisitorInfos").startsWith("李明,"));
        assertTrue(tickets.getJSONObject(1).getString("VisitorInfos").startsWith("张伟,"));
        // SumPrice must equal twice one ticket's SalePrice, within 0.001; for example, a SalePrice
        // of 60.00 gives 120.00.
        double price = Double.parseDouble(tickets.getJSONObject(0).getString("SalePrice"));
        assertEquals(2 * price, order.getDoubleValue("SumPrice"), 0.001);
        // PayTask.resultStatus is not 9000 in this test, so the pay step ends with the failure
        // toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /** 添加 on the form stores the typed visitor for the user, who then takes the second ticket. */
    @Test
    public void visitorAddedOnTheFormIsStoredAndTakesATicket() throws Exception {
        ScenicOrderActivity a = start(2);
        twoTickets(a);
        // the add row under 游客信息 (the visitor rows above it reuse its field ids)
        View row = (View) a.findViewById(R.id.ll_add_visitor).getParent();
        ((TextView) row.findViewById(R.id.add_name)).setText("周七");
        ((TextView) row.findViewById(R.id.add_idcard)).setText("130602199107071238");
        // Adding a visitor while signed in stores it on the server and reloads the grid, which
        // grows from 2 to 3.
        a.findViewById(R.id.ll_add_visitor).performClick();
        GridView grid = a.findViewById(R.id.gv_visitor);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Exactly one stored visitor for user 1 has the new name, so the add was not stored twice.
        assertEquals(1, server.data().filter("visitors", v -> v.getString("UserID").equals("1")
                && v.getString("UserName").equals("周七")).size());

        // There is no grid click here: the added visitor is already checked and fills the second
        // ticket.
        a.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject order = server.data().find("orders", "OrderNo", shadowOf(a).getNextStartedActivity().getStringExtra("orderno"));
        assertTrue(order.getJSONArray("GetTicketList").getJSONObject(1).getString("VisitorInfos").startsWith("周七,"));
    }

    /** A guest's 添加 checks the visitor in 常用游客 and the ticket's slot; with the SMS code the order is stored for 周七. */
    @Test
    public void guestsAddedVisitorTakesTheTicketAndIsOrdered() throws Exception {
        // With no signed-in user the grid starts empty, and the order is confirmed with a phone
        // number and an SMS code instead.
        GlobalParameter.mCurrentUser = null;
        ScenicOrderActivity a = start(0);
        View row = (View) a.findViewById(R.id.ll_add_visitor).getParent();
        ((TextView) row.findViewById(R.id.add_name)).setText("周七");
        ((TextView) row.findViewById(R.id.add_idcard)).setText("130602199107071238");
        a.findViewById(R.id.ll_add_visitor).performClick();
        GridView grid = a.findViewById(R.id.gv_visitor);
        // The added visitor is checked in the grid at once, and row 0 of the slot list shows its
        // name.
        assertEquals(1, ((VisitorEntity) grid.getAdapter().getItem(0)).getIsCheck());
        ListView slots = a.findViewById(R.id.lv_visitor);
        assertEquals("周七", ((TextView) slots.getAdapter().getView(0, null, slots).findViewById(R.id.add_name)).getText().toString());

        ((TextView) a.findViewById(R.id.et_phone)).setText("13900000009");
        a.findViewById(R.id.tv_code).performClick();
        // Asking for a code makes the server record an SMS in account_sms. The array fetched here
        // is polled until it holds an entry, and that entry's Code is typed into the form.
        JSONArray sms = server.data().list("account_sms");
        waitFor(() -> !sms.isEmpty());
        ((TextView) a.findViewById(R.id.et_code)).setText(sms.getJSONObject(0).getString("Code"));
        a.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject order = server.data().find("orders", "OrderNo", shadowOf(a).getNextStartedActivity().getStringExtra("orderno"));
        assertTrue(order.getJSONArray("GetTicketList").getJSONObject(0).getString("VisitorInfos").startsWith("周七,"));
    }

    @Test
    public void oneVisitorShortIsRefused() throws Exception {
        // The order count before the commit, used to prove that the refused commit stores nothing.
        int orders = server.data().list("orders").size();
        ScenicOrderActivity a = start(2);
        twoTickets(a);
        // Two tickets are set, but only the first visitor is checked.
        a.findViewById(R.id.commit_btn).performClick();
        // The condition is never true, so this idles the full 5 s; any request that had been sent
        // would be answered before the counts are compared.
        waitFor(() -> false);

        assertEquals("请修改旅客信息，旅客人数与票数一一对应", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.data().list("orders").size());
        // No next screen was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void twoVisitorsOfOneNameAreRefused() throws Exception {
        // A third visitor of user 1 with the same name as the user's own visitor, which is why
        // start waits for 3.
        JSONObject namesake = new JSONObject();
        namesake.put("ID", "99");
        namesake.put("UserID", "1");
        namesake.put("UserName", "李明");
        namesake.put("IDCard", "130602198506061237");
        server.data().add("visitors", namesake);
        int orders = server.data().list("orders").size();
        ScenicOrderActivity a = start(3);
        twoTickets(a);
        ((GridView) a.findViewById(R.id.gv_visitor)).performItemClick(null, 2, 2);
        // Position 2, the added namesake, was checked together with the first visitor, giving two
        // visitors of one name for the two tickets.
        a.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> false);

        // The refusal comes as an AlertDialog, and no order is stored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存在名称相同游客，请重新提交！", shadowOf(dialog).getMessage().toString());
        assertEquals(orders, server.data().list("orders").size());
    }

    @Test
    public void paidByTheStandInShowsTheOrderOnPaySuccess() throws Exception {
        PayTask.resultStatus = "9000"; // only a test makes the Alipay stand-in answer paid
        Intent next = orderTwoTicketsForTwoVisitors();

        // Once paid, the form goes to PaySuccessActivity and hands the order over as a
        // serializable OrderEntity.
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        String orderNo = ((OrderEntity) next.getSerializableExtra("order")).getOrderNo();
        JSONObject order = server.data().find("orders", "OrderNo", orderNo);
        // The success screen shows the stored order's number and name and the ticket count, 2张 for
        // two tickets.
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
        assertEquals(orderNo, ((TextView) success.findViewById(R.id.order_no_tv)).getText().toString());
        assertEquals(order.getString("OrderName"), ((TextView) success.findViewById(R.id.order_name_tv)).getText().toString());
        assertEquals("2张", ((TextView) success.findViewById(R.id.order_number_tv)).getText().toString());
    }
}
