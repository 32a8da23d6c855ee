/*
 * Covers the two places visitors are kept. A signed-in user's visitors are stored on the server by
 * AddVisitorActivity and listed by VisitorListActivity, while a guest's go through
 * AddVisitorActivity2 and VisitorListActivity2 and are kept in DbUtils. fill() types a name and an
 * ID card and saves; pick() builds the picking intent with an empty preselection and the number of
 * visitors wanted. The picker answers with RESULT_OK and the chosen visitors in its datalist
 * extra, which the tests read from the shadow's result intent.
 */
package com.talnolin.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.travel.AddVisitorActivity;
import com.talnolin.travel.AddVisitorActivity2;
import com.talnolin.travel.VisitorListActivity;
import com.talnolin.travel.VisitorListActivity2;
import com.talnolin.yesanpo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Visitors of a signed-in user live on the server, a guest's in DbUtils; both pick them for an order. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest extends OrdersTestBase {

    /**
     * Saves through the action bar's right button. On success the activity finishes: during the
     * click for a guest, and after the server answers for a signed-in user.
     */
    private static void fill(Activity a, String name, String idcard) {
        ((EditText) a.findViewById(R.id.user_name_edit)).setText(name);
        ((EditText) a.findViewById(R.id.user_idcard_edit)).setText(idcard);
        a.findViewById(R.id.actionbar_right_layout).performClick();
    }

    /**
     * num is the number of visitors to pick; with 2, the counter reads (1/2) after one visitor is
     * checked.
     */
    private static Intent pick(int num) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorListActivity.class);
        intent.putParcelableArrayListExtra("datalist", new ArrayList<VisitorEntity>());
        intent.putExtra("num", num);
        return intent;
    }

    @Test
    public void aSignedInUsersVisitorIsAddedOnTheServerAndListed() throws Exception {
        AddVisitorActivity add = Robolectric.buildActivity(AddVisitorActivity.class).setup().get();
        fill(add, "赵磊", "130602199512121238");
        // The signed-in add finishes only after the server has answered.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The visitor is stored for user 1 and is found by its ID card.
        assertEquals("1", server.data().find("visitors", "IDCard", "130602199512121238").getString("UserID"));

        VisitorListActivity list = Robolectric.buildActivity(VisitorListActivity.class, pick(1)).setup().get();
        ListView lv = list.findViewById(R.id.visitor_listview);
        // Three rows: user 1's two stored visitors and the new one.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals(3, lv.getAdapter().getCount());
    }

    @Test
    public void aGuestsVisitorIsKeptInDbUtilsAndPicked() throws Exception {
        GlobalParameter.mCurrentUser = null;
        AddVisitorActivity2 add = Robolectric.buildActivity(AddVisitorActivity2.class).setup().get();
        fill(add, "孙丽", "130602199307071225");
        // No waitFor is needed: the guest's add finishes during the click itself.
        assertTrue(add.isFinishing());

        Intent intent = pick(1).setClass(RuntimeEnvironment.getApplication(), VisitorListActivity2.class);
        VisitorListActivity2 list = Robolectric.buildActivity(VisitorListActivity2.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.visitor_listview);
        // The list is also read without waiting, and only the visitor just added is there.
        assertEquals(1, lv.getAdapter().getCount());
        // Checks item 0, then confirms through the action bar.
        lv.performItemClick(null, 0, 0);
        list.findViewById(R.id.actionbar_right_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        ArrayList<VisitorEntity> chosen = shadowOf(list).getResultIntent().getParcelableArrayListExtra("datalist");
        assertEquals("孙丽", chosen.get(0).getName());
        assertEquals("130602199307071225", chosen.get(0).getIdcard());
    }

    @Test
    public void aGuestsCheckStaysWhenAnotherVisitorIsAdded() throws Exception {
        GlobalParameter.mCurrentUser = null;
        fill(Robolectric.buildActivity(AddVisitorActivity2.class).setup().get(), "孙丽", "130602199307071225");
        Intent intent = pick(2).setClass(RuntimeEnvironment.getApplication(), VisitorListActivity2.class);
        VisitorListActivity2 list = Robolectric.buildActivity(VisitorListActivity2.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.visitor_listview);
        // Checks the first visitor before another one is added.
        lv.performItemClick(null, 0, 0);

        list.findViewById(R.id.ll_add_visitor).performClick();
        // The list's add entry starts AddVisitorActivity2, and that intent is used to build the
        // add screen.
        Intent add = shadowOf(list).getNextStartedActivity();
        fill(Robolectric.buildActivity(AddVisitorActivity2.class, add).setup().get(), "赵磊", "130602199512121238");
        // Hands RESULT_OK back to the list as if returning from the add screen. The list reloads
        // to 2 rows and keeps the earlier check, so the counter reads 1 of 2.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("个游客(1/2)", ((TextView) list.findViewById(R.id.tv_percent)).getText().toString());

        list.findViewById(R.id.actionbar_right_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        ArrayList<VisitorEntity> chosen = shadowOf(list).getResultIntent().getParcelableArrayListExtra("datalist");
        // Only the checked visitor is returned, not the newly added one.
        assertEquals(1, chosen.size());
        assertEquals("孙丽", chosen.get(0).getName());
    }

    @Test
    public void aMalformedIdCardIsRefused() throws Exception {
        GlobalParameter.mCurrentUser = null;
        AddVisitorActivity2 add = Robolectric.buildActivity(AddVisitorActivity2.class).setup().get();
        // 14 digits, while the accepted numbers above have 18.
        fill(add, "孙丽", "13060219930707");
        assertEquals("身份证号不合法，请重新输入", ShadowToast.getTextOfLatestToast());
        // The form stays open so the input can be corrected.
        assertFalse(add.isFinishing());
    }
}
