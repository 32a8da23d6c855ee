/*
 * Robolectric tests of the home page, news, forum posts, travel notes and event sign-up against a
 * server started by StandInServer, whose URL setUp puts in the travel.server system property. Each
 * test builds an activity, waits with waitFor until server answers reach the views, and checks the
 * started Intent or the records in server.data(). The event tests share one flow: openEvent loads
 * the event's detail, ll_join is clicked, and submit fills and sends the sign-up form, returning
 * the toast it produced. No user is signed in here, and tearDown stops the server and clears the
 * property.
 */
package com.talnolin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.fragment.StrategyListFragment;
import com.talnolin.fragment.TravelNewsListFragment;
import com.talnolin.travel.BlogDetailsActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.HuodongApplyActivity;
import com.talnolin.travel.HuodongDetailActivity;
import com.talnolin.travel.InformationDetailsActivity;
import com.talnolin.travel.MainActivity_New;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Home, strategy posts, news and event sign-up, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown.
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("travel.server");
    }

    @Test
    public void homeShowsWeatherAndRecommendedItemsThatOpenTheirDetail() {
        MainActivity_New main = Robolectric.buildActivity(MainActivity_New.class).setup().get();
        TextView weather = (TextView) main.findViewById(R.id.tv_weather);
        ViewPager recommend = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The weather and the recommendation pages come from separate answers, so the test waits
        // for both.
        waitFor(() -> weather.length() > 0 && recommend.getAdapter() != null);
        assertEquals("17-29℃|晴", weather.getText().toString());

        // the first recommended item is the scenic spot JQ130600000006, named as the scenic data names it
        View page = recommend.getChildAt(0);
        // The expected name is read from the server's scenic record, not written out, so it
        // follows whatever that record holds.
        assertEquals(server.data().find("scenic", "Code", "JQ130600000006").getString("CnName"),
                ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        page.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("JQ130600000006", detail.getStringExtra("code"));
    }

    @Test
    public void newestNewsOpensFromHomeWithItsDetail() {
        MainActivity_New main = Robolectric.buildActivity(MainActivity_New.class).setup().get();
        TextView news = (TextView) main.findViewById(R.id.tv_news);
        // The newest news title arrives from the server after the page is built.
        waitFor(() -> news.length() > 0);
        assertEquals("野三坡第九届拒马河漂流节开幕", news.getText().toString());
        main.findViewById(R.id.rl_news).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The news item is identified by its code, which the detail screen uses to load it.
        assertEquals("NEWS20160708001", intent.getStringExtra("code"));

        InformationDetailsActivity detail = Robolectric.buildActivity(InformationDetailsActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tv_title);
        waitFor(() -> title.length() > 0);
        assertEquals("野三坡第九届拒马河漂流节开幕", title.getText().toString());
        assertEquals("129", ((TextView) detail.findViewById(R.id.tv_clickcount)).getText().toString()); // this reading counted
    }

    @Test
    public void strategyPostOpensFromItsSectionList() {
        // Home "论坛" → ContentActivity position 6: the sections of the first group as tabs, each a list of posts
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("position", 6)).setup().get();
        // The section pager exists only once the forum's sections have been loaded.
        waitFor(() -> activity.findViewById(R.id.view_pager) != null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        StrategyListFragment scenicSection = (StrategyListFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> scenicSection.mDataList.size() == 2);
        // Advances 2 s of virtual time so delayed list work ends before rows are built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // newest first: 1001 百里峡一日游路线, then 1002; row 0 of the list is its pull-to-refresh header
        View row = scenicSection.mListView.getAdapter().getView(1, null, scenicSection.mListView);
        assertTrue(((TextView) row.findViewById(R.id.title_tv)).getText().toString().endsWith("百里峡一日游路线"));
        // Position 1 is the first post, because row 0 is the header; the id passed is 0.
        scenicSection.mListView.performItemClick(row, 1, 0);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1001", post.getStringExtra("id"));
    }

    @Test
    public void newsWithoutAClickCountStillListsWithTheOthers() {
        // Home "旅游动态" → ContentActivity position 8; one news item carries no ClickCount
        server.data().add("home_cms_contents", com.alibaba.fastjson.JSON.parseObject("{\"Identifier\": \"know/dynamic/all/news\","
                + " \"ContentID\": \"104\", \"ContentCode\": \"NEWS20160710001\", \"Head\": \"野三坡夜游开放\","
                + " \"CreateDate\": \"2016-07-10 09:00:00\"}"));
        // Position 8 selects the travel news list, built after the extra record has been stored.
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("position", 8)).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_pager) != null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        TravelNewsListFragment news = (TravelNewsListFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        // Waits until four items are listed; a missing ClickCount must not drop an item or stop
        // the list.
        waitFor(() -> news.mDataList.size() == 4);
        assertEquals(4, news.mDataList.size());
    }

    @Test
    public void travelNotesTitleFollowsTheTabAndTheScreenCanBeRecreated() {
        // Home "旅游笔记" → ContentActivity position 9
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("position", 9)).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.view_pager);
        // Moves to the third tab; the action bar title must then be entry 2 of blog_classify.
        pager.setCurrentItem(2);
        String[] titles = controller.get().getResources().getStringArray(R.array.blog_classify);
        assertEquals(titles[2], ((TextView) controller.get().findViewById(R.id.actionbar_title)).getText().toString());

        // recreate destroys and rebuilds the activity as on a configuration change, and the
        // rebuilt pager must again hold all 3 tabs.
        controller.recreate();
        ViewPager rebuilt = (ViewPager) controller.get().findViewById(R.id.view_pager);
        assertEquals(3, rebuilt.getAdapter().getCount());
    }

    @Test
    public void signUpIsRefusedWhenTheServerSaysTheEventIsClosed() {
        HuodongDetailActivity detail = openEvent("HD20160601001"); // 百里峡徒步大会, ended
        detail.findViewById(R.id.ll_join).performClick();
        // The refusal comes from the server's answer, so the test waits for any toast before
        // checking its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("活动报名已结束", ShadowToast.getTextOfLatestToast());
        // A refused sign-up opens no form.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void signUpForAnOpenEventIsStoredOncePerPhone() {
        HuodongDetailActivity detail = openEvent("HD20160710001"); // 拒马河篝火音乐节, 57 of 200 signed up
        detail.findViewById(R.id.ll_join).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(HuodongApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The form is started with the event's ContentID, under which the sign-up is stored.
        assertEquals("201", apply.getStringExtra("ContentID"));

        // The first sign-up stores one record and raises SignCount from 57 to 58.
        assertEquals("报名成功", submit(apply));
        assertEquals(1, server.data().list("home_signups").size());
        assertEquals(58, server.data().find("home_cms_contents", "ContentID", "201").getIntValue("SignCount"));
        // The same phone again is refused, and no second record is stored.
        assertEquals("该手机号已报名此活动", submit(apply));
        assertEquals(1, server.data().list("home_signups").size());
    }

    private HuodongDetailActivity openEvent(String code) {
        HuodongDetailActivity detail = Robolectric.buildActivity(HuodongDetailActivity.class,
                new Intent().putExtra("code", code)).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        // The name being filled shows that the event's details have loaded before the caller
        // clicks join.
        waitFor(() -> name.length() > 0);
        return detail;
    }

    /** Fills the sign-up form and sends it; the toast it ends with. */
    private String submit(Intent apply) {
        HuodongApplyActivity form = Robolectric.buildActivity(HuodongApplyActivity.class, apply).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900001111");
        // Clearing the last toast is required: on the second submit, the first submit's "报名成功"
        // would otherwise end the wait at once.
        ShadowToast.reset();
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Unlike BookingTest's waitFor, idle() runs only tasks already due and does not advance
     * virtual time. It runs at most 100 rounds of 50 ms, and an interrupt becomes an
     * AssertionError, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
