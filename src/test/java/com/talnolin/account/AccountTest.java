/*
 * Drives the login, registration and address screens in Robolectric against a StandInServer
 * started for each test. The tests check toasts, the locally saved user and the server's stored
 * data. Every test begins logged out, because setUp and tearDown clear the shared
 * GlobalParameter.mCurrentUser and the travel.server property. Network answers are awaited with
 * waitFor, which sleeps in real time and idles the main looper. logIn is reused by every test that
 * needs a signed-in user.
 */
package com.talnolin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.db.sqlite.Selector;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.AddressEntity;
import com.talnolin.entity.UserEntity;
import com.talnolin.travel.AddAddressActivity;
import com.talnolin.travel.AddressActivity;
import com.talnolin.travel.FindPWDandRegisterActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Log in and register, delivery addresses, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    /**
     * Kept only so tearDown can destroy the registration screen; it is null in tests that do not
     * open it.
     */
    private ActivityController<FindPWDandRegisterActivity> registerScreen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        GlobalParameter.mCurrentUser = null;
    }

    @After
    public void tearDown() {
        if (registerScreen != null) {
            registerScreen.pause().stop().destroy();   // its onDestroy ends the SMS countdown
        }
        server.stop();
        System.clearProperty("travel.server");
        GlobalParameter.mCurrentUser = null;
    }

    /**
     * Polls up to 100 times, 50 ms apart, for about 5 s in all, idling the main looper each round.
     * It returns quietly on timeout, so callers make their assertions afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in on the password screen (LoginActivity type 0); returns whether it closed. */
    private static LoginActivity logIn(String phone, String pwd) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", 0)).setup().get();
        type(login, R.id.user_name_edit, phone);
        type(login, R.id.user_pwd_edit, pwd);
        // Cleared first so the wait below ends on this attempt's toast, not an earlier one.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        // Both a right and a wrong password end in a toast, which is what the wait keys on.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void logInRefusesAWrongPasswordAndStoresTheUserWithTheRightOne() throws Exception {
        LoginActivity refused = logIn("13800000001", "000000");
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertNull(GlobalParameter.mCurrentUser);

        LoginActivity login = logIn("13800000001", "123456");
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals("坡上行者", GlobalParameter.mCurrentUser.getNickname());
        // A correct login also stores exactly one user row in the local database, with user id 1.
        List<UserEntity> saved = ApplicationContext.getAppManager().getDbUtils().findAll(Selector.from(UserEntity.class));
        assertEquals(1, saved.size());
        assertEquals("13800000001", saved.get(0).getPhoneNumber());
        assertEquals(1, saved.get(0).getUserId());
    }

    @Test
    public void registeringWithTheSmsCodeCreatesAUserWhoCanLogIn() throws Exception {
        Intent intent = new Intent().putExtra("type", 4);   // LoginActivity's "register"
        // setup runs create, start and resume; the controller is kept for tearDown.
        registerScreen = Robolectric.buildActivity(FindPWDandRegisterActivity.class, intent).setup();
        FindPWDandRegisterActivity register = registerScreen.get();
        type(register, R.id.et_phone, "13900000009");
        register.findViewById(R.id.btn_send_checkcode).performClick();
        // Fetched once and then polled, which relies on the server adding to this same array.
        JSONArray sms = server.data().list("account_sms");
        waitFor(() -> !sms.isEmpty());
        assertEquals("13900000009", sms.getJSONObject(0).getString("Phone"));
        String code = sms.getJSONObject(0).getString("Code");

        // the code is checked on the device: a wrong one sends nothing
        type(register, R.id.et_checkcode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd_again, "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        // There is no waitFor here, because the refusal toast is expected as soon as the click
        // returns.
        assertEquals("输入的校验码不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(server.data().find("users", "PhoneNumber", "13900000009"));

        type(register, R.id.et_checkcode, code);
        register.findViewById(R.id.btn_submit).performClick();
        // Closing the screen is the sign of success; the new account is then checked by logging in
        // with it.
        waitFor(register::isFinishing);
        assertTrue(register.isFinishing());

        assertTrue(logIn("13900000009", "abc123").isFinishing());
        assertEquals("13900000009", GlobalParameter.mCurrentUser.getPhoneNumber());
    }

    @Test
    public void anAddedAddressListsFirstOnceMadeDefault() throws Exception {
        assertTrue(logIn("13800000001", "123456").isFinishing());
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView list = (ListView) addresses.findViewById(R.id.lv_address);
        // The logged-in user starts with two addresses on the server.
        waitFor(() -> list.getAdapter().getCount() == 2);

        addresses.findViewById(R.id.ll_add).performClick();
        Intent started = shadowOf(addresses).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), started.getComponent().getClassName());
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, started).setup().get();
        View save = add.findViewById(R.id.actionbar_right_layout);

        // an empty contact is refused before anything is sent
        save.performClick();
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_name, "王芳");
        type(add, R.id.et_phone, "13800000002");
        type(add, R.id.et_address, "野三坡镇百里峡村3号");
        type(add, R.id.et_postalcode, "074100");
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.et_name));   // the user was typing
        add.findViewById(R.id.ll_check_area).performClick();   // 河北省 / 保定市 / 涞水县 from assets/address.json
        // The area picker shows its levels one after another in the same ListView, so one list
        // reference serves all three clicks.
        ListView regions = findListView((ViewGroup) add.findViewById(R.id.ll_content));
        for (String name : new String[] {"河北省", "保定市", "涞水县"}) {
            int position = positionOf(regions, name);
            regions.performItemClick(null, position, position);
        }
        // The picked province, city and county are joined without separators.
        assertEquals("河北省保定市涞水县", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        save.performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Hands the AddAddress result back to the address list, which must then reload and show
        // three entries.
        shadowOf(addresses).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 3);
        int added = 0;
        // Index of the new entry. The assertion that follows requires it not to be first yet, so
        // it is making it the default that moves it to the top.
        while (!((AddressEntity) list.getAdapter().getItem(added)).getPersonName().equals("王芳")) {
            added++;
        }
        assertTrue(added > 0);
        // Binds a fresh row for that entry and taps its set-default control.
        list.getAdapter().getView(added, null, list).findViewById(R.id.ll_default_address).performClick();
        waitFor(() -> ((AddressEntity) list.getAdapter().getItem(0)).getPersonName().equals("王芳"));
        AddressEntity first = (AddressEntity) list.getAdapter().getItem(0);
        assertEquals("王芳", first.getPersonName());
        // The new default gets flag 1, the entry that was first before is cleared to 0, and the
        // detail is the area followed by the street.
        assertEquals(1, first.getIsDefault());
        assertEquals("河北省保定市涞水县野三坡镇百里峡村3号", first.getAddressDetail());
        assertEquals(0, ((AddressEntity) list.getAdapter().getItem(1)).getIsDefault());
    }

    /**
     * Depth-first search for the first ListView below group, returning null if there is none. A
     * matching subtree is searched twice, once to test it and once to return the result.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup && findListView((ViewGroup) child) != null) {
                return findListView((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * Position of the adapter item equal to the given string; a missing name fails the test with
     * an AssertionError.
     */
    private static int positionOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not listed");
    }
}
