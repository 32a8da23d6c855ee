/*
 * Exercises favourites, footprints, notes and follow lists in Robolectric against a StandInServer,
 * as a user placed directly in GlobalParameter.mCurrentUser without logging in. Screens are built
 * as activities, while list fragments are mounted in the bare Host activity through host. Some
 * checks call the API directly with call, a DataLoader wrapped to block through the shared
 * waitFor. Others read the server's stored data or the fragments' mDataList, mAdapter and
 * mListView fields. The rebinding tests call getView with no convertView to show that a tap's
 * effect is kept in the entity, not only in the view.
 */
package com.talnolin.account;

import static com.talnolin.account.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FavoritesEntity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.BlogFragment;
import com.talnolin.fragment.FansFragment;
import com.talnolin.fragment.FollowFragment;
import com.talnolin.fragment.FootListFragment;
import com.talnolin.fragment.MyCollectListFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.picselect.ImageSelectActivity;
import com.talnolin.travel.FootDetailActivity;
import com.talnolin.travel.LineDetailActivity;
import com.talnolin.travel.MyCollectListActivity;
import com.talnolin.travel.PublishFootActivity;
import com.talnolin.travel.WriteNoteActivity;
import com.talnolin.widget.MultiStateView;
import com.talnolin.yesanpo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Favourites, footprints, notes, against the stand-in server, as user 1 (坡上行者). */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private StandInServer server;

    /** Hosts the list fragments as their tab activities do (they call back the host's OnClickListener). */
    public static class Host extends FragmentActivity implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("travel.server", server.url());
        UserEntity user = new UserEntity();
        user.setUserId(1);
        user.setPhoneNumber("13800000001");
        user.setNickname("坡上行者");
        // Set instead of logging in, and cleared in tearDown so other tests start logged out.
        GlobalParameter.mCurrentUser = user;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("travel.server");
        GlobalParameter.mCurrentUser = null;
    }

    /** One request as the scenic detail screens send it (POST, query parameters); returns the answer. */
    private static JSONObject call(String url, String... params) throws InterruptedException {
        // A one-slot array, so the listener can store the answer from inside the anonymous class.
        String[] answer = new String[1];
        DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication(), 1, url);
        RequestParams p = new RequestParams();
        // params are name, value pairs: ("code", "A", "UserID", "1") adds two query parameters. An
        // odd count reads past the array.
        for (int i = 0; i < params.length; i += 2) {
            p.addQueryStringParameter(params[i], params[i + 1]);
        }
        loader.setRequestParams(p);
        loader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {
            public void onCompletedSucceed(int id, String result) { answer[0] = result; }
            // A failure becomes an empty object, so boolean and int reads from it give false and
            // 0.
            public void onCompletedFailed(int id, String error) { answer[0] = "{}"; }
        });
        loader.startLoading();
        // Blocks for at most about 5 s before the answer is parsed as JSON.
        waitFor(() -> answer[0] != null);
        return JSONObject.parseObject(answer[0]);
    }

    private static boolean isCollect() throws InterruptedException {
        // True when user 1 has collected the given scenic code, as read from the results field.
        return call("http://203.0.113.10:8082/Api/Travel/IsCollect", "code", "JQ130600000006", "UserID", "1").getBooleanValue("results");
    }

    private static <T extends Fragment> T host(T fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment and creates its view before returning, so callers can
        // query it at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void collectingMakesIsCollectTrueListsTheItemAndCollectingAgainRemovesIt() throws Exception {
        String addCollect = "http://203.0.113.10:8082/Api/Travel/AddCollect";
        assertFalse(isCollect());
        // Type 1 collects, and a status of 0 means the request was accepted; Type 0 below undoes
        // it.
        assertEquals(0, call(addCollect, "format", "json", "Code", "JQ130600000006", "UserID", "1", "Type", "1").getIntValue("status"));
        assertTrue(isCollect());

        MyCollectListActivity favourites = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        List<String> names = new ArrayList<String>();
        // names is rebuilt on every poll, so repeated rounds do not pile up duplicates. The tabs
        // are nested, so the lists sit in each top fragment's child fragments.
        waitFor(() -> {
            names.clear();
            for (Fragment tabs : favourites.getSupportFragmentManager().getFragments()) {
                for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                    for (Entity e : ((MyCollectListFragment) tab).mDataList) {
                        names.add(((FavoritesEntity) e).getCnName());
                    }
                }
            }
            return !names.isEmpty();
        });
        // Exactly one favourite is expected across all tabs.
        assertEquals("[百里峡景区]", names.toString());

        call(addCollect, "format", "json", "Code", "JQ130600000006", "UserID", "1", "Type", "0");
        assertFalse(isCollect());
    }

    @Test
    public void aLineIsCollectedFromItsDetailUnderItsRouteCode() throws Exception {
        LineDetailActivity line = Robolectric.buildActivity(LineDetailActivity.class,
                new Intent().putExtra("routeCode", "XL130600000001")).setup().get();
        line.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one stored favourite must match the route code and user 1.
        assertEquals(1, server.data().filter("favourites", x -> "XL130600000001".equals(x.getString("ItemCode"))
                && x.getIntValue("UserID") == 1).size());
    }

    @Test
    public void aPostedFootprintAppearsInTheFootListAndTakesALikeAndAComment() throws Exception {
        // Fragment_Foot's "+" opens PublishFootActivity without extras
        PublishFootActivity publish = Robolectric.buildActivity(PublishFootActivity.class).setup().get();
        // Posting waits until the address line has been filled in.
        waitFor(() -> !((TextView) publish.findViewById(R.id.tv_address)).getText().toString().isEmpty());
        ((EditText) publish.findViewById(R.id.et_content)).setText("拒马河畔看日落");
        publish.findViewById(R.id.tv_add_img).performClick();
        Intent select = shadowOf(publish).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());
        // A three-byte file is enough, since only its path is handed back under imgs as the
        // picker's result.
        File photo = File.createTempFile("sunset", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getPath());
        shadowOf(publish).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgs", chosen));
        publish.findViewById(R.id.actionbar_right_layout).performClick();
        // Posting closes the screen, and the toast then reports that the post awaits review.
        waitFor(publish::isFinishing);
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());

        FootListFragment list = host(new FootListFragment(FootListFragment.TYPE_NEW));
        waitFor(() -> !list.mDataList.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FootEntity foot = (FootEntity) list.mDataList.get(0);   // newest first
        assertEquals("拒马河畔看日落", foot.getShowlist().get(0).getContent());
        assertEquals(1, foot.getShowlist().get(0).getImageList().size());
        assertEquals(0, foot.getLikeCount());

        // Tapping like changes the shown count to 1 before the server answers; the toast wait then
        // covers the request.
        View row = list.mAdapter.getView(0, null, list.mListView);
        row.findViewById(R.id.ll_praise).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise_num)).getText().toString());
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView listView = list.mListView;
        int position = 0;
        // Finds the entry by identity in the ListView, whose positions can differ from adapter
        // indexes when headers are present.
        while (listView.getItemAtPosition(position) != foot) {
            position++;
        }
        listView.performItemClick(null, position, position);
        Intent detail = shadowOf(list.getActivity()).getNextStartedActivity();
        FootDetailActivity details = Robolectric.buildActivity(FootDetailActivity.class, detail).setup().get();
        TextView comments = (TextView) details.findViewById(R.id.tv_comment_num);
        // The new footprint starts with no comments, and this wait also makes sure the detail has
        // loaded before commenting.
        waitFor(() -> comments.getText().toString().equals("评论(0)"));
        details.findViewById(R.id.tv_mine_comment).performClick();
        ((EditText) details.findViewById(R.id.et_comment)).setText("真美！");
        details.findViewById(R.id.tv_comment_ok).performClick();
        waitFor(() -> "评论成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(1100);   // past HttpUtils_2's 1 s cache of the same GET
        // The same intent rebuilds the detail screen, which must now load and count the new
        // comment.
        FootDetailActivity again = Robolectric.buildActivity(FootDetailActivity.class, detail).setup().get();
        TextView count = (TextView) again.findViewById(R.id.tv_comment_num);
        waitFor(() -> count.getText().toString().equals("评论(1)"));
        assertEquals("评论(1)", count.getText().toString());
        // A fresh fragment reloads from the server, which shows the like was stored and not only
        // displayed.
        FootListFragment reloaded = host(new FootListFragment(FootListFragment.TYPE_NEW));
        waitFor(() -> !reloaded.mDataList.isEmpty());
        assertEquals(1, ((FootEntity) reloaded.mDataList.get(0)).getLikeCount());
        assertEquals(1, ((FootEntity) reloaded.mDataList.get(0)).getIsLike());
    }

    @Test
    public void aWrittenNoteAppearsInTheList() throws Exception {
        WriteNoteActivity write = Robolectric.buildActivity(WriteNoteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.et_content)).setText("鱼谷洞的钟乳石很壮观");
        write.findViewById(R.id.ll_send).performClick();
        waitFor(write::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        BlogFragment notes = host(new BlogFragment());
        ListView list = (ListView) notes.getView().findViewById(R.id.refresh_listview);
        List<String> bodies = new ArrayList<String>();
        waitFor(() -> {
            bodies.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Only BlogEntity items are collected, skipping any other adapter entries.
                if (list.getAdapter().getItem(i) instanceof BlogEntity) {
                    bodies.add(((BlogEntity) list.getAdapter().getItem(i)).getBlogNote());
                }
            }
            return !bodies.isEmpty();
        });
        assertEquals("鱼谷洞的钟乳石很壮观", bodies.get(0));   // newest first
    }

    @Test
    public void aPraisedNoteKeepsItsPraiseWhenItsRowIsBoundAgain() throws Exception {
        BlogFragment notes = host(new BlogFragment());
        ListView list = (ListView) notes.getView().findViewById(R.id.refresh_listview);
        // Holds the row index found inside the lambda.
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof BlogEntity && ((BlogEntity) item).getId() == 2) {   // no one praised note 2 yet
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        int count = ((BlogEntity) list.getAdapter().getItem(row[0])).getGoodNumber();

        list.getAdapter().getView(row[0], null, list).findViewById(R.id.ll_good).performClick();
        // A second fresh row for the same position must show the old count plus one: 4 becomes 5.
        View again = list.getAdapter().getView(row[0], null, list);
        assertEquals(String.valueOf(count + 1), ((TextView) again.findViewById(R.id.tv_goodnumber)).getText().toString());
    }

    @Test
    public void aLikedAndCollectedFootprintKeepsBothWhenItsRowIsBoundAgain() throws Exception {
        FootListFragment list = host(new FootListFragment(FootListFragment.TYPE_NEW));
        waitFor(() -> !list.mDataList.isEmpty());
        int index = 0;
        // Picks the first footprint that is neither liked nor collected, so both taps below switch
        // something on. If there is none, get throws IndexOutOfBoundsException.
        while (((FootEntity) list.mDataList.get(index)).getIsLike() != 0 || ((FootEntity) list.mDataList.get(index)).getIsCollection() != 0) {
            index++;
        }
        int count = ((FootEntity) list.mDataList.get(index)).getLikeCount();
        View row = list.mAdapter.getView(index, null, list.mListView);
        row.findViewById(R.id.ll_praise).performClick();
        row.findViewById(R.id.ll_collect).performClick();

        View again = list.mAdapter.getView(index, null, list.mListView);
        assertEquals(String.valueOf(count + 1), ((TextView) again.findViewById(R.id.tv_praise_num)).getText().toString());
        assertEquals(0, again.findViewById(R.id.iv_collect).getTag());
    }

    @Test
    public void aFollowListThatFailsToLoadShowsTheErrorView() throws Exception {
        // Every request to the follow list's endpoint now throws inside the server, so the load
        // fails.
        server.route("/Api/Foot/GetAttentionList", r -> {
            throw new IllegalStateException("down");
        });
        FollowFragment follow = host(new FollowFragment("2"));
        MultiStateView state = (MultiStateView) follow.getView().findViewById(R.id.multiStateView);
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        assertEquals(MultiStateView.ViewState.ERROR, state.getViewState());
    }

    @Test
    public void followAndFansListsKeepTheirUserWhenTheScreenIsRecreated() throws Exception {
        ActivityController<Host> live = Robolectric.buildActivity(Host.class).setup();
        live.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FollowFragment("2"))
                .add(android.R.id.content, new FansFragment("3")).commitNow();
        // recreate destroys and rebuilds the activity. The fragments come back from saved state,
        // and each must still load its own user's list.
        live.recreate();
        for (Fragment page : live.get().getSupportFragmentManager().getFragments()) {
            ListView list = (ListView) page.getView().findViewById(R.id.refresh_listview);
            waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            // Each list must end up with exactly one data row besides its headers and footers.
            assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount() + 1, list.getCount());
        }
    }
}
