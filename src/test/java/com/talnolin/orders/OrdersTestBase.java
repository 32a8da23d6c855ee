package com.talnolin.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Starts the stand-in server for each test and signs in user 1 (李明) of the stand-in's data. */
public abstract class OrdersTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        UserEntity user = new UserEntity();
        user.setId(1);
        user.setUserId(1);
        user.setName("李明");
        user.setPhoneNumber("13800000001");
        GlobalParameter.mCurrentUser = user;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("travel.server");
        GlobalParameter.mCurrentUser = null;
        PayTask.resultStatus = "6001";
    }

    /** Idles the main looper until done holds (up to 5 s), so DataLoader answers arrive. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
