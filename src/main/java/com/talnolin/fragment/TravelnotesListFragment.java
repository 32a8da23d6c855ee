/*
 * Requests pages of travel notes from the Blog handler and turns each returned row into a
 * TravelnotesEntity appended to the inherited mDataList. newDataLoader builds the loader with this
 * fragment as its completion listener. loadData puts the inherited page number, the page size and
 * a sortBy value picked from mType into the jsonParm query string. prepareData parses the reply's
 * result array. setListAdapter wraps the row adapter in a swing-in animation adapter, and tapping
 * a row opens BlogDetailsActivity with that note's post id.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.TravelnotesAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.TravelnotesEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailsActivity;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of travel notes from the Blog handler, sorted by the type given to the constructor.
 * The type is also kept in the arguments, so a fragment that the system re-creates through the
 * no-argument constructor gets it back in onAttach.
 */
@SuppressLint("ValidFragment")
public class TravelnotesListFragment extends RefreshListFragment2
{

    /**
     * Loader id given to DataLoader for every request made by this fragment.
     */
    private static final int LOAD_NEWS_LIST_ID = 1;
    private Context mContext;
    private int mType;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity;
        mType = getArguments().getInt("type");
    }

    public TravelnotesListFragment()
    {
    }

    public TravelnotesListFragment(int type)
    {
        mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    protected void newDataLoader()
    {
        // Uses mContext, which onAttach sets, so the loader can only be built after the fragment
        // is attached.
        mDataLoader = new DataLoader(mContext, LOAD_NEWS_LIST_ID, "http://203.0.113.10:8088/asSNS/Handler/Blog.ashx");
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData()
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "0");
        // Only the three TYPE_ constants add jsonParm; any other type sends just calltype 0. For
        // example, TYPE_NEW on page 2 with page size 10 sends
        // {"pageIndex":2,"pageSize":10,"sortBy":1}.
        switch (mType)
        {
        case TYPE_HOT:
            params.addQueryStringParameter("jsonParm","{\"pageIndex\":" + mCurrentPage +",\"pageSize\":" + mPageSize + ",\"sortBy\":3}");
            break;
        case TYPE_NEW:
            params.addQueryStringParameter("jsonParm","{\"pageIndex\":" + mCurrentPage +",\"pageSize\":" + mPageSize + ",\"sortBy\":1}");
            break;
        case TYPE_ZAN:
            params.addQueryStringParameter("jsonParm","{\"pageIndex\":" + mCurrentPage +",\"pageSize\":" + mPageSize + ",\"sortBy\":2}");
            break;
        }
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    protected void prepareData(JSONObject jsonObject)
    {
        try
        {
            // getJSONArray throws when "result" is missing or not an array; the catch below then
            // only logs it and no rows are added.
            JSONArray json_list = jsonObject.getJSONArray("result");
            if (json_list.length() > 0)
            {
                for (int i = 0; i < json_list.length(); i++)
                {
                    JSONObject blog_object = json_list.getJSONObject(i);
                    TravelnotesEntity blog = new TravelnotesEntity();
                    // optString and optBoolean give an empty string or false for missing fields,
                    // so a partial row is still added.
                    blog.setId(blog_object.optString("post_id"));
                    blog.setImageUrl(blog_object.optString("mp_cover"));
                    blog.setBlogName(blog_object.optString("title"));
                    blog.setAuthor(blog_object.optString("uname"));
                    blog.setRevertNum(blog_object.optString("reply_count"));
                    blog.setWatchNum(blog_object.optString("read_count"));
                    blog.setEssential(blog_object.optBoolean("essential"));
                    blog.setSpecial(blog_object.optBoolean("special"));
                    // Rows are appended and never cleared here, so successive pages add up in the
                    // same list.
                    mDataList.add(blog);
                }
            }
            else
            {
                // An empty later page shows the end-of-list toast, while an empty first page
                // leaves the list empty without a message.
                if (mCurrentPage > 1)
                {
                    Toast.makeText(mContext, "已经到底了~", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListAdapter()
    {
        mAdapter = new TravelnotesAdapter(mContext,mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is fetched through the parent, so the lookup goes through the adapter
                // the list holds last, which is the animation wrapper.
                TravelnotesEntity blog = (TravelnotesEntity) parent.getItemAtPosition(position);
                if (blog != null)
                {
                    Intent intent = new Intent(mContext,BlogDetailsActivity.class);
                    intent.putExtra("id", blog.getId());
                    startActivity(intent);
                }
            }
        });
        
        // Binds the wrapper to the list before it replaces the plain adapter set above.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mListView);
        mListView.setAdapter(animAdapter);
    }
    
    /**
     * Sort types given to the constructor: TYPE_HOT sends sortBy 3, TYPE_NEW sends 1 and TYPE_ZAN
     * sends 2.
     */
    public static final int TYPE_HOT=0;
    public static final int TYPE_NEW=1;
    public static final int TYPE_ZAN=2;
    
}
