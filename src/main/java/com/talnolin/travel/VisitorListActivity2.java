/*
 * Lets the user tick up to a quota of visitors kept in the local database, delete or add visitors,
 * and returns the ticked ones to the caller; rows are matched to earlier picks by ID card number.
 * totalnum is the quota from the "num" extra, num the number ticked and shouldnum the slots left,
 * shown in tv_num and as num/totalnum in tv_percent. loaderData copies the current ticks into
 * chooseDataList, reloads every stored visitor, re-ticks matches and recounts num from the list,
 * so the counters follow the rows after each add, delete or refresh. The network callbacks parse
 * server responses into the same list.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.adapter.VisitorAdapter;
import com.talnolin.adapter.VisitorAdapter.OnDelListener;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.MultiStateView.ViewState;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅客列表
 */

public class VisitorListActivity2 extends BaseActivity implements DataLoader.OnCompletedListener {
    private LinearLayout ll_add_visitor;
    private MultiStateView mMultiStateView;
    public ListView mListView;
    public VisitorAdapter mAdapter;
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    private ArrayList<VisitorEntity> mVisitorDataList = new ArrayList<>();
    private ArrayList<VisitorEntity> chooseDataList = new ArrayList<>();
    private ActionBar mActionBar;
    private final static int ADD_VISITOR = 1;
    private TextView tv_percent, tv_num;
    /**
     * The code keeps shouldnum equal to totalnum - num: every tick or untick moves the two in
     * opposite directions, and loaderData recomputes both.
     */
    private int totalnum,shouldnum,num;
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_visitor_list);
        chooseDataList = getIntent().getParcelableArrayListExtra("datalist");
        totalnum = getIntent().getIntExtra("num", 0);
        // The counters start from the caller's picks, e.g. 2 picks with a quota of 5 give num 2
        // and shouldnum 3; loaderData recounts them once rows are loaded.
        num = chooseDataList.size();
        shouldnum = totalnum - num;
        mActionBar = (ActionBar) findViewById(R.id.iss_base_web_actionbar);
        mActionBar.setRightText("确定");
        mActionBar.setRightViewOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.setText(shouldnum+"");
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        // Shows the ticked count over the quota, e.g. (2/5).
        tv_percent.setText("个游客("+num+"/"+totalnum+")");
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mMultiStateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMultiStateView.getViewState() == ViewState.EMPTY || mMultiStateView.getViewState() == ViewState.ERROR) {
                    mMultiStateView.setViewState(ViewState.LOADING);
                    onRefresh();
                }
            }
        });
        mListView = (ListView) findViewById(R.id.visitor_listview);
        mAdapter = new VisitorAdapter(VisitorListActivity2.this, mVisitorDataList, 1);
        mAdapter.setOnDelListener(new OnDelListener() {

            @Override
            public void onDel(int position) {
                // Deletion is local and keyed by ID card number; delVisitor reloads and recounts,
                // so deleting a ticked row frees its slot.
                delVisitor(mVisitorDataList.get(position).getIdcard());
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mVisitorDataList.get(position).getIsCheck()==0){
                        // A tick is allowed while num is below the quota; e.g. with a quota of 3
                        // and 3 ticked, the tap only shows a toast. The selection list is left
                        // alone here and is rebuilt from ticked rows on reload or confirm.
                        if(num<totalnum){
                            shouldnum--;
                            num++;
                            mVisitorDataList.get(position).setIsCheck(1);
                        }else{
                            Toast.makeText(VisitorListActivity2.this,"不能再添加更多游客了",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Unticking always frees one slot.
                        mVisitorDataList.get(position).setIsCheck(0);
                        shouldnum++;
                        num--;
                    }
                    tv_num.setText(""+shouldnum);
                    tv_percent.setText("个游客("+num+"/"+totalnum+")");
                    mAdapter.notifyDataSetChanged();
            }
        });

        ll_add_visitor = (LinearLayout) findViewById(R.id.ll_add_visitor);
        ll_add_visitor.setOnClickListener(this);

        loaderData();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.ll_add_visitor:
            startActivityForResult(new Intent(VisitorListActivity2.this, AddVisitorActivity2.class), ADD_VISITOR);
            break;
        case R.id.actionbar_right_layout:
            // The selection sent back is rebuilt from the ticked rows only.
            chooseDataList.clear();
            for(int i=0;i<mVisitorDataList.size();i++){
                if(mVisitorDataList.get(i).getIsCheck()==1){
                    chooseDataList.add(mVisitorDataList.get(i));
                }
            }
            // With nothing ticked the screen stays open with a toast.
            if(chooseDataList.size()>0){
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("datalist", chooseDataList);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                Toast.makeText(this,"请选择旅客",Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
    // Visitors are read from the local database and marked when already chosen
    private void loaderData() {
        // Before the rows are replaced their ticks are saved into chooseDataList; on the first
        // load the list is empty, so the caller's picks are kept as they are.
        if(mVisitorDataList.size()>0){
            chooseDataList.clear();
            for(int i=0;i<mVisitorDataList.size();i++){
                if(mVisitorDataList.get(i).getIsCheck()==1){
                    chooseDataList.add(mVisitorDataList.get(i));
                }
            }
        }
        try {
            mVisitorDataList.clear();
            List<VisitorEntity> msglist = new ArrayList<VisitorEntity>();
            // Every stored visitor is read; a null or empty result shows the empty state, while a
            // database error leaves the list empty without changing the view state.
            msglist = db.findAll(Selector.from(VisitorEntity.class));
            if (null != msglist) {
                if(msglist.size()==0){
                    mMultiStateView.setViewState(ViewState.EMPTY);
                }else{
                    mMultiStateView.setViewState(ViewState.CONTENT);
                }
                mVisitorDataList.addAll(msglist);
            }else{
                mMultiStateView.setViewState(ViewState.EMPTY);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A fresh row is ticked when any pick has the same ID card number.
        for(int i=0;i<mVisitorDataList.size();i++){
            if(chooseDataList.size()>0){
                for(int j=0;j<chooseDataList.size();j++){
                    if(chooseDataList.get(j).getIdcard().equals(mVisitorDataList.get(i).getIdcard())){
                        mVisitorDataList.get(i).setIsCheck(1);
                    }
                }
            }
        }
        // num is recounted from ticked rows, so picks no longer stored stop counting; e.g. a quota
        // of 4 with one matching pick gives num 1 and shouldnum 3.
        num = 0;
        for(int i=0;i<mVisitorDataList.size();i++){
            if(mVisitorDataList.get(i).getIsCheck()==1){
                num++;
            }
        }
        shouldnum = totalnum - num;
        tv_num.setText(""+shouldnum);
        tv_percent.setText("个游客("+num+"/"+totalnum+")");
        mAdapter.notifyDataSetChanged();
    }
    private void delVisitor(String idcard) {
        try {
            // Removes each stored visitor whose idcard column equals the value; the reload runs
            // even if the delete throws.
            db.delete(VisitorEntity.class, WhereBuilder.b("idcard","=",idcard));
        } catch (DbException e) {
            e.printStackTrace();
        }
        loaderData();
    }
    @Override
    public void asnycThread(Message msg) {

    }

    /**
     * Because the list is emptied first, loaderData skips its tick snapshot and re-applies
     * chooseDataList as it stood at the last snapshot.
     */
    public void onRefresh() {
        mVisitorDataList.clear();
        loaderData();
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch(id){
            case 1:
                try {
                    // Replaces the rows with a parsed "results" array, matching picks by visitor
                    // ID and reading the name from "userName"; an empty or unparsable response
                    // shows the empty state.
                    mVisitorDataList.clear();
                    JSONObject jo = new JSONObject(result);
                    if (jo != null) {
                        JSONArray ja = jo.optJSONArray("results");
                        if (ja != null && ja.length() > 0) {
                            mMultiStateView.setViewState(ViewState.CONTENT);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject data = ja.optJSONObject(i);
                                VisitorEntity visitor = new VisitorEntity();
                                visitor.setVisitorID(data.optString("ID"));
                                visitor.setIdcard(data.optString("IDCard"));
                                visitor.setName(data.optString("userName"));
                                visitor.setIsCheck(0);
                                if(chooseDataList.size()>0){
                                    for(int j=0;j<chooseDataList.size();j++){
                                        if(chooseDataList.get(j).getVisitorID().equals(data.optString("ID"))){
                                            visitor.setIsCheck(1);
                                        }
                                    }
                                }
                                mVisitorDataList.add(visitor);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mMultiStateView.setViewState(ViewState.EMPTY);
                        }
                    } else {
                        mMultiStateView.setViewState(ViewState.EMPTY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMultiStateView.setViewState(ViewState.EMPTY);
                }
                break;
            case 2:
                try {
                    JSONObject jo = new JSONObject(result);
                    // Status 0, which optInt also returns when it is missing, reloads from the
                    // database; other statuses show the server's message.
                    if(jo.optInt("status")==0){
                        loaderData();
                        Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this,"删除失败"+jo.optString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCompletedFailed(int id, String error) {
        // Any failed request shows the error state, which a tap retries through onRefresh.
        mMultiStateView.setViewState(ViewState.ERROR);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case ADD_VISITOR:
            // A successful add reloads, keeping current ticks by ID card number and recounting.
            if (resultCode == RESULT_OK) {
                loaderData();
            }
            break;
        }
    }
}
