/*
 * Loads one user's micro-blog posts page by page from the MicroBlog handler into a refreshable
 * list inside a MultiStateView, which switches between loading, content, empty and error.
 * onCreateView builds the list and starts the first refresh. onRefresh and onLoadMoring set
 * mCurrentPage and call loadData, which posts through a new DataLoader with this fragment as its
 * listener. onCompletedSucceed parses the reply into BlogEntity rows in datas, which the adapter
 * reads. mCurrentPage is the shared state: page 1 clears the rows and can show EMPTY or ERROR,
 * while a later page appends rows and steps back on failure.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.NoteAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the posts of the user identified by phonenumber, with pull-to-refresh and load-more
 * paging. The user comes through a non-default constructor and is kept in the arguments, so a
 * recreated fragment keeps it.
 */
@SuppressLint("ValidFragment")
public class TripFragment extends Fragment implements OnRefreshListener, DataLoader.OnCompletedListener
{
    private BlogEntity blog;
    private RefreshListView rlv;
    private NoteAdapter blogAdapter;
    private MultiStateView multistateview;
    private Context mContext;
    /**
     * Backing list that NoteAdapter reads; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees each change.
     */
    private ArrayList<BlogEntity> datas = new ArrayList<BlogEntity>();
    private ArrayList<String> imgUrls;
    public int mPageCount;
    /**
     * One-based page number sent as pageIndex; 1 means a fresh load that replaces the rows.
     */
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    /**
     * Sent as userId in every request.
     */
    private String phonenumber;
    
    public TripFragment()
    {
    }

    public TripFragment(String phonenumber)
    {
        this.phonenumber = phonenumber;
        Bundle args = new Bundle();
        args.putString("phonenumber", phonenumber);
        setArguments(args);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity;
        phonenumber = getArguments().getString("phonenumber");
    }
    
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_trip, null);
        multistateview = (MultiStateView) view.findViewById(R.id.multiStateView);
        // A tap retries only from EMPTY or ERROR: it shows LOADING and reloads page 1. In CONTENT
        // or LOADING, taps do nothing.
        multistateview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (multistateview.getViewState() == MultiStateView.ViewState.EMPTY || multistateview.getViewState() == MultiStateView.ViewState.ERROR)
                {
                    multistateview.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            }
        });
        rlv = (RefreshListView) view.findViewById(R.id.refresh_listview);
        blogAdapter = new NoteAdapter(mContext, datas);
        rlv.setAdapter(blogAdapter);
        // Routes pull-to-refresh to onRefresh and load-more to onLoadMoring on this fragment.
        rlv.setOnRefreshListener(this);
        rlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // the list has a header row, so positions are shifted by one
                BlogEntity blog = datas.get(position - 1);
                // Passes the whole BlogEntity as the "blog" extra, not just its id.
                startActivity(new Intent(mContext, BlogDetailActivity.class).putExtra("blog", blog));
            }
        });
        // Binds the animation wrapper to the list, then replaces the plain adapter with it; clicks
        // still read datas directly.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(blogAdapter);
        animAdapter.setAbsListView(rlv);
        rlv.setAdapter(animAdapter);
        // Each time the view is created, page 1 is fetched again.
        onRefresh();
        return view;
    }
    
   
    /**
     * Fills datas with six fixed sample posts built from local string resources, whose text is
     * shortened by Utils.subString. It then refreshes the adapter and chooses CONTENT or EMPTY
     * from the list size.
     */
    private void LoaderData()
    {
        datas.clear();
        blog = new BlogEntity();
        blog.setImgHead("http://img5.imgtn.bdimg.com/it/u=3840552913,838116434&fm=11&gp=0.jpg");
        blog.setNickName("一块去旅行");
        blog.setTime("2小时前");
        blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text)));
        blog.setDistrictText("贵阳.贵安新区");
        blog.setGoodNumber(16);
        blog.setCommentNumber(23);
        imgUrls = new ArrayList<String>();
        imgUrls.add("http://www.wccdaily.com.cn/hxdsb/20140808/22d8cef2f49f5535c87764891238191d.jpg");
        imgUrls.add("http://pic9.nipic.com/20100914/2966190_135456773285_2.jpg");
        imgUrls.add("http://img4.imgtn.bdimg.com/it/u=1427387483,1890082505&fm=21&gp=0.jpg");
        blog.setImgUrls(imgUrls);
        datas.add(blog);
        blog = new BlogEntity();
        blog.setImgHead("http://img0.imgtn.bdimg.com/it/u=3184810015,1815033657&fm=21&gp=0.jpg");
        blog.setNickName("爱走不走");
        blog.setTime("3分钟前");
        blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text1)));
        blog.setDistrictText("湖北.十堰市");
        blog.setGoodNumber(25);
        blog.setCommentNumber(12);
        imgUrls.clear();
        imgUrls.add("http://pic3.40017.cn/scenery/destination/2016/01/14/16/wgNigB.jpg");
        imgUrls.add("http://img4.mypsd.com.cn/20110704/Mypsd_53050_201107041350170001B.jpg");
        imgUrls.add("http://img3.imgtn.bdimg.com/it/u=4125592317,67235586&fm=21&gp=0.jpg");
        imgUrls.add("http://img0.ph.126.net/5ZsR4BvM0ErDMHJx4mKw4g==/1864771720808247054.jpg");
        imgUrls.add("http://syrb.10yan.com/20090620/4_4.jpg");
        imgUrls.add("http://pic.baike.soso.com/p/20120601/20120601114115-2145727831.jpg");
        blog.setImgUrls(imgUrls);
        datas.add(blog);
        blog = new BlogEntity();
        blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
        blog.setNickName("让爱转动");
        blog.setTime("一天前");
        blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text2)));
        blog.setDistrictText("江西.九江市");
        blog.setGoodNumber(143);
        blog.setCommentNumber(63);
        imgUrls = new ArrayList<String>();
        imgUrls.add("http://dimg02.c-ctrip.com/images/tg/842/206/147/4c7c584ffb884334af71884f76405c66_C_1600_1200_Mtg_7.jpg");
        imgUrls.add("http://img5.imgtn.bdimg.com/it/u=2902056229,3736097402&fm=21&gp=0.jpg");
        imgUrls.add("http://img4.duitang.com/uploads/blog/201307/12/20130712222108_PS3Lr.jpeg");
        imgUrls.add("http://img2.imgtn.bdimg.com/it/u=3052230168,2738617728&fm=21&gp=0.jpg");
        blog.setImgUrls(imgUrls);
        datas.add(blog);
        blog = new BlogEntity();
        blog.setImgHead("http://img1.imgtn.bdimg.com/it/u=2835586959,1930053260&fm=21&gp=0.jpg");
        blog.setNickName("一个人的世界");
        blog.setTime("5小时前");
        blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text3)));
        blog.setDistrictText("北京.延安区");
        blog.setGoodNumber(56);
        blog.setCommentNumber(12);
        imgUrls = new ArrayList<String>();
        imgUrls.add("http://img5.imgtn.bdimg.com/it/u=92321271,2058149042&fm=21&gp=0.jpg");
        imgUrls.add("http://img4.imgtn.bdimg.com/it/u=2055865625,3152080119&fm=21&gp=0.jpg");
        imgUrls.add("http://img4.imgtn.bdimg.com/it/u=2617648663,2029856515&fm=21&gp=0.jpg");
        imgUrls.add("http://img4.imgtn.bdimg.com/it/u=4224046463,1414317213&fm=21&gp=0.jpg");
        imgUrls.add("http://img0.imgtn.bdimg.com/it/u=1099418789,3015522025&fm=21&gp=0.jpg");
        blog.setImgUrls(imgUrls);
        datas.add(blog);
        blog = new BlogEntity();
        blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=1263438890,3121187158&fm=21&gp=0.jpg");
        blog.setNickName("我就是我");
        blog.setTime("刚刚");
        blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text4)));
        blog.setDistrictText("贵阳.枣山路");
        blog.setGoodNumber(72);
        blog.setCommentNumber(18);
        imgUrls = new ArrayList<String>();
        imgUrls.add("http://img1.imgtn.bdimg.com/it/u=1935736844,2542160793&fm=21&gp=0.jpg");
        blog.setImgUrls(imgUrls);
        datas.add(blog);
        blog = new BlogEntity();
        blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=2111350257,2365343667&fm=21&gp=0.jpg");
        blog.setNickName("一桌好菜");
        blog.setTime("3小时前");
        blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text5)));
        blog.setDistrictText("贵阳市.西郊");
        blog.setGoodNumber(31);
        blog.setCommentNumber(5);
        imgUrls = new ArrayList<String>();
        imgUrls.add("http://m.tuniucdn.com/filebroker/cdn/olb/fe/c8/fec8b3aa0d2695b19a28c3f4655796a3_w755_h0_c0_t0.jpg");
        imgUrls.add("http://img1.imgtn.bdimg.com/it/u=487443316,550578423&fm=21&gp=0.jpg");
        blog.setImgUrls(imgUrls);
        datas.add(blog);
        blogAdapter.notifyDataSetChanged();
        // With the six rows added above, this branch sets CONTENT.
        if (datas.size() != 0 && datas != null)
        {
            multistateview.setViewState(MultiStateView.ViewState.CONTENT);
        }
        else
        {
            multistateview.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }
    
    @Override
    public void onRefresh()
    {
        // Refresh always restarts from the first page, so the reply clears the current rows.
        mCurrentPage=1;
        loadData();
    }
    
    @Override
    public void onLoadMoring()
    {
       // Advances the page before the request; the failure paths below step it back so the same
       // page is asked for again.
       mCurrentPage++;
       loadData();
    }
    
    private void loadData(){
        // A new loader for each request, sent by POST; id 1 is the only id that onCompletedSucceed
        // handles.
        DataLoader mDataLoader = new DataLoader(mContext,1,"http://203.0.113.10:8088/Handler/MicroBlog.ashx",HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params=  new RequestParams();
        params.addQueryStringParameter("calltype", "2");
        // The user id goes in without quotes. For example, userId 12345 on page 2 gives
        // {"userId":12345,"pageSize":10,"pageIndex":2}.
        params.addQueryStringParameter("jsonParm", "{\"userId\":"+phonenumber+",\"pageSize\":"+mPageSize+",\"pageIndex\":"+mCurrentPage+"}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    public void onCompletedSucceed(int loaderId, String result)
    {
        switch (loaderId)
        {
        case 1:
            try
            {
              // The old rows are cleared before the reply is parsed, so a page-1 reply that fails
              // to parse leaves the list empty.
              if(mCurrentPage==1){  
                datas.clear();
              }
                // Text that is not a JSON object throws here and goes to the catch block.
                JSONObject jo_result = new JSONObject(result);
                // A false or missing "refresh" flag counts as a failed fetch: it shows a toast, and
                // EMPTY on page 1. On a later page the rows stay and the page number goes back.
                if(jo_result.optBoolean("refresh")){
                    JSONArray ja = jo_result.optJSONArray("result");
                    if(mCurrentPage==1){
                        // An empty first page shows EMPTY, ends the indicator and returns.
                        if(ja.length()==0){
                            multistateview.setViewState(MultiStateView.ViewState.EMPTY);
                            rlv.onRefreshFinish();
                            return;
                        }else{
                            multistateview.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    }  
                    // Reached on later pages with an empty array, which shows the end-of-list
                    // toast and keeps the rows already shown.
                    if(ja.length()>0){
                        for (int i = 0; i < ja.length(); i++)
                        {
                            JSONObject jo = ja.optJSONObject(i);
                            BlogEntity blog = new BlogEntity();
                            // Body arrives URL-encoded; the one-argument URLDecoder.decode uses
                            // the platform default charset.
                            blog.setBlogNote(URLDecoder.decode(jo.optString("Body")));
                            blog.setId(jo.optInt("id"));
                            blog.setNickName(jo.optString("Author"));
                            // The avatar URL is passed through Utils.encoderUrl for the post,
                            // while the user object below keeps the raw AvatarUrl.
                            blog.setImgHead(Utils.encoderUrl(jo.optString("AvatarUrl")));
                            blog.setCommentNumber(jo.optInt("ReplyCount"));
                            blog.setTime(jo.optString("DateCreated"));
                            blog.setDistrictText(jo.optString("Location"));
                            blog.setLongitude(jo.optString("Longitude"));
                            blog.setLatitude(jo.optString("Latitude"));
                            blog.setGoodNumber(jo.optInt("PraiseCount"));
                            blog.setForwardedCount(jo.optInt("ForwardedCount"));
                            blog.setIsPraised(jo.optBoolean("IsPraised"));
                            // Author details are copied into a DRUserEntity attached to the post,
                            // with Author used as its display name.
                            DRUserEntity user = new DRUserEntity();
                            user.setDisplayName(jo.optString("Author"));
                            user.setId(jo.optString("UserID"));
                            user.setAvatarUrl(jo.optString("AvatarUrl"));
                            user.setUserName(jo.optString("UserName"));
                            blog.setUser(user);
                            // Imgs is optional; when it is missing or empty, no image list is set
                            // on the post.
                            JSONArray imgs=jo.optJSONArray("Imgs");
                            if(imgs!=null&&imgs.length()>0){
                                ArrayList<String> imgUrls= new ArrayList<String>();
                                for(int j=0;j<imgs.length();j++){
                                    // Each image entry is an object whose "url" field holds the
                                    // address.
                                    imgUrls.add(Utils.encoderUrl(imgs.optJSONObject(j).optString("url")));
                                }
                                blog.setImgUrls(imgUrls);
                            }
                            datas.add(blog);
                        }
                        // Sets CONTENT after each appended page as well, not only on page 1.
                        blogAdapter.notifyDataSetChanged();
                        multistateview.setViewState(MultiStateView.ViewState.CONTENT);
                    }else
                    {
                        Toast.makeText(mContext, "已经到底了~", Toast.LENGTH_SHORT).show();
                    }
                    
                }else{
                    if(mCurrentPage==1){
                        multistateview.setViewState(MultiStateView.ViewState.EMPTY);
                    }else{
                        mCurrentPage--;
                    }
                    Toast.makeText(mContext, "获取数据失败！", Toast.LENGTH_SHORT).show();
                }
                
                // Ends the refresh or load-more indicator.
                rlv.onRefreshFinish();
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Refreshes the adapter because page 1 may already have cleared datas before the
                // parse failed. On a later page the rows already shown stay.
                blogAdapter.notifyDataSetChanged();
                if(mCurrentPage==1){
                    multistateview.setViewState(MultiStateView.ViewState.ERROR);
                }
                rlv.onRefreshFinish();
            }
            break;
           
        }
    }

    @Override
    public void onCompletedFailed(int loaderId, String result)
    {
        // A failed request shows ERROR on page 1. On a later page it steps the number back, so
        // after a failure on page 3, the next load-more asks for page 3 again.
        if(mCurrentPage==1){
            multistateview.setViewState(MultiStateView.ViewState.ERROR);
        }else{
            mCurrentPage--;
        }
        // Ends the refresh or load-more indicator whether the request was a refresh or a
        // load-more.
        rlv.onRefreshFinish();
    }

    @Override
    public void onResume()
    {
        // Starts the analytics page timing under the name TripFragment; onPause ends it with the
        // same name.
        super.onResume();
        /* 友盟 */
        MobclickAgent.onPageStart("TripFragment");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        /* 友盟 */
        MobclickAgent.onPageEnd("TripFragment");
    }
}
