/*
 * Tests of the loading layer used by the screens: DataLoader fetching over HTTP from a per-test
 * StandInServer, whose URL is passed through the travel.server system property, and the
 * application's DbUtils. load() gives the loader call id 7 and a listener that writes success into
 * answer[0] and failure into answer[1], each as the call id, a colon and the text. It then polls
 * until one of them is set. The DbUtils test saves, finds and deletes rows as the screens do.
 */
package com.talnolin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.UserEntity;
import com.talnolin.entity.VisitorEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StandInServer;

/** The base every screen loads through: DataLoader over HttpUtils_2, and DbUtils. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    private StandInServer server;
    /**
     * Slot 0 holds the success text and slot 1 the failure text. Both stay null until the listener
     * fires, and each test checks the slot it expects.
     */
    private final String[] answer = new String[2];

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("travel.server");
    }

    private void load() throws Exception {
        DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication(), 7,
                "http://203.0.113.20:8000/resources/yesanpo/app_config.json", HttpRequest.HttpMethod.GET);
        loader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {
            public void onCompletedSucceed(int callId, String result) { answer[0] = callId + ":" + result; }
            public void onCompletedFailed(int callId, String error) { answer[1] = callId + ":" + error; }
        });
        loader.startLoading();
        // Up to 100 rounds of 50 ms, stopping as soon as either slot is set. The looper is idled
        // so a callback posted to the main thread can run. There is no assertion on timeout, so
        // the tests' own checks catch it.
        for (int i = 0; i < 100 && answer[0] == null && answer[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsFromTheServerAndReportsTheBody() throws Exception {
        load();
        assertNotNull(answer[0]);
        assertTrue(answer[0].startsWith("7:"));
        // The body starts after the 2-character "7:" prefix, e.g. "7:{...}" gives "{...}". It must
        // parse as JSON whose results object has a BookingTab entry.
        assertNotNull(JSON.parseObject(answer[0].substring(2)).getJSONObject("results").get("BookingTab"));
    }

    @Test
    public void reportsFailureWhenTheServerIsDown() throws Exception {
        // The server is stopped before loading, so the request fails. Only the failure slot is
        // filled, still prefixed with call id 7.
        server.stop();
        load();
        assertEquals(null, answer[0]);
        assertTrue(answer[1].startsWith("7:"));
    }

    @Test
    public void dbUtilsSavesFindsAndDeletesAsTheScreensDo() throws Exception {
        DbUtils db = ApplicationContext.getAppManager().getDbUtils();
        UserEntity user = new UserEntity();
        user.setPhoneNumber("13800000000");
        // The table is emptied and dropped first, so findAll sees only the user saved next, at
        // index 0.
        db.deleteAll(UserEntity.class);
        db.dropTable(UserEntity.class);
        db.save(user);
        List<UserEntity> users = db.findAll(Selector.from(UserEntity.class));
        assertEquals("13800000000", users.get(0).getPhoneNumber());

        VisitorEntity a = new VisitorEntity();
        a.setName("张三");
        a.setIdcard("130602199001011234");
        VisitorEntity b = new VisitorEntity();
        b.setName("李四");
        b.setIdcard("130602199202022345");
        db.save(a);
        db.save(b);
        // Deletes by idcard. Only the first visitor matches, so one row is left: the second
        // visitor.
        db.delete(VisitorEntity.class, WhereBuilder.b("idcard", "=", "130602199001011234"));
        List<VisitorEntity> left = db.findAll(Selector.from(VisitorEntity.class));
        assertEquals(1, left.size());
        assertEquals("李四", left.get(0).getName());
    }
}
