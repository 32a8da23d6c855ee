/*
 * Drives the order detail and order list screens for orders of the signed-in user, against the
 * server OrdersTestBase starts, and checks both the screens and the server's stored records. Each
 * test opens ScenicOrderDetailActivity through detail(), which waits until the asynchronously
 * loaded status text appears. It then acts on that order according to its status: an unpaid one is
 * cancelled through a confirm dialog, a paid one goes to RefundActivity and a consumed one goes to
 * PublishCommentActivity. Each follow-on screen is built by hand from the Intent the previous
 * activity started, because Robolectric records the start without running the activity.
 */
package com.talnolin.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnolin.entity.OrderEntity;
import com.talnolin.travel.MyOrderListActivity;
import com.talnolin.travel.PublishCommentActivity;
import com.talnolin.travel.RefundActivity;
import com.talnolin.travel.ScenicOrderDetailActivity;
import com.talnolin.yesanpo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** User 1's ticket orders of the stand-in's data: see one, cancel, ask a refund, review. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends OrdersTestBase {

    /**
     * Order numbers looked up in the server's orders data; detail() confirms that each one loads
     * with the status its constant name gives.
     */
    private static final String UNPAID = "2016050110000001";
    private static final String PAID = "2016040210000002";
    private static final String CONSUMED = "2016031510000003";

    /** The order detail as the order list opens it, once the order has loaded with the given status. */
    private ScenicOrderDetailActivity detail(String orderNo, String status) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenicOrderDetailActivity.class);
        intent.putExtra("orderno", orderNo);
        ScenicOrderDetailActivity d = Robolectric.buildActivity(ScenicOrderDetailActivity.class, intent).setup().get();
        // The order loads asynchronously, so the looper is idled until the status text matches.
        // waitFor gives up silently after about 5 s, and the assert on the next line turns that
        // into a failure.
        waitFor(() -> status.equals(text(d, R.id.order_status_tv)));
        assertEquals(status, text(d, R.id.order_status_tv));
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCancelledOrderListsAsCancelled() throws Exception {
        ScenicOrderDetailActivity d = detail(UNPAID, "待付款");
        d.findViewById(R.id.tv_cancel).performClick();
        // Cancelling asks for confirmation first; clicking the positive button of the most recent
        // dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_positive).performClick();
        waitFor(() -> "已取消".equals(text(d, R.id.order_status_tv)));
        assertEquals("已取消", text(d, R.id.order_status_tv));
        // The cancellation must reach the server's record as OrderSTATUS 3, not just change the
        // screen.
        assertEquals(3, server.data().find("orders", "OrderNo", UNPAID).getIntValue("OrderSTATUS"));

        // A freshly built list loads from the server, so this checks the stored status rather than
        // state left over in the detail screen.
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.refresh_listview);
        // Waits for at least four rows; the scan below skips any items that are not OrderEntity.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
        ListAdapter rows = lv.getAdapter();
        String shown = null;
        // Renders each matching row to read its status label. If the order is missing, shown stays
        // null and the assert fails; if it appears twice, the last row wins.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof OrderEntity && UNPAID.equals(((OrderEntity) item).getOrderNo())) {
                shown = ((TextView) rows.getView(i, null, lv).findViewById(R.id.status_tv)).getText().toString();
            }
        }
        assertEquals("已取消", shown);
    }

    @Test
    public void aPaidOrderAsksForARefund() throws Exception {
        ScenicOrderDetailActivity d = detail(PAID, "已支付");
        // For a paid order the same cancel button starts RefundActivity instead of showing a
        // dialog.
        d.findViewById(R.id.tv_cancel).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());

        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, next).setup().get();
        // The refund screen, built from the started intent, shows the order's amount of 50.
        assertEquals("¥50.00", text(refund, R.id.tv_refund_price));
        refund.findViewById(R.id.tv_commit).performClick();
        waitFor(refund::isFinishing);
        // RESULT_OK is what the detail screen would receive once the refund request succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals(8, server.data().find("orders", "OrderNo", PAID).getIntValue("OrderSTATUS")); // 退款申请中
    }

    @Test
    public void aConsumedOrderIsReviewedOnce() throws Exception {
        ScenicOrderDetailActivity d = detail(CONSUMED, "已消费");
        // For a consumed order the action bar image starts the comment form.
        d.findViewById(R.id.actionbar_right_image).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), next.getComponent().getClassName());

        PublishCommentActivity comment = Robolectric.buildActivity(PublishCommentActivity.class, next).setup().get();
        ((EditText) comment.findViewById(R.id.et_content)).setText("洞里很凉快，值得一去");
        comment.findViewById(R.id.actionbar_right_layout).performClick();
        waitFor(comment::isFinishing);
        JSONObject stored = server.data().find("comments", "OrderNo", CONSUMED);
        assertEquals("洞里很凉快，值得一去", stored.getString("Content"));
        // The stored comment is found by the order number and carries the code JQ130600000003.
        assertEquals("JQ130600000003", stored.getString("Code"));

        // Uses the same intent again, because a second review of the same order must be refused.
        PublishCommentActivity again = Robolectric.buildActivity(PublishCommentActivity.class, next).setup().get();
        ((EditText) again.findViewById(R.id.et_content)).setText("再评一次");
        again.findViewById(R.id.actionbar_right_layout).performClick();
        // The condition never holds, so this idles the full 5 s, giving any server answer time to
        // arrive before the form is checked for staying open.
        waitFor(() -> false);
        assertTrue(!again.isFinishing());
        // Still exactly one comment is stored for the order.
        assertEquals(1, server.data().filter("comments", c -> CONSUMED.equals(c.getString("OrderNo"))).size());
    }
}
