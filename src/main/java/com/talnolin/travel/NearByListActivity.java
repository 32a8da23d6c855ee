/*
 * Place picker: reads the list of SearchEntity the caller passed in "data" and shows each item as
 * a two-line row with name and address. Tapping a row returns that place's name in the "location"
 * extra with RESULT_OK and closes the screen. Pressing back sets no result.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.SearchEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择附近地点：列出调用者传来的地点（data，第一个为当前区域，其后为周边搜索结果），
 * 点选后把地点名称作为 location 返回
 */
public class NearByListActivity extends BaseActivity {

    private ArrayList<SearchEntity> mDataList;

    @SuppressWarnings("unchecked")
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_near_by_list);
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("所在位置");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        // This is an unchecked cast, so the caller must put an ArrayList of SearchEntity under
        // "data".
        mDataList = (ArrayList<SearchEntity>) getIntent().getSerializableExtra("data");
        // With no list supplied the loop adds no rows, and the empty view below is shown instead.
        if (mDataList == null) {
            mDataList = new ArrayList<SearchEntity>();
        }
        // The rows are built in the same order as mDataList, so a list position maps straight back
        // to its entity in the click handler.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (SearchEntity search : mDataList) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", search.getName());
            row.put("address", search.getAddress());
            rows.add(row);
        }
        ListView lv_nearby = (ListView) findViewById(R.id.lv_nearby);
        lv_nearby.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "name", "address" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        // 周边搜索没有结果、也未定位到当前区域时
        lv_nearby.setEmptyView(findViewById(R.id.tv_empty));
        lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name goes back to the caller; the address is not returned.
                setResult(RESULT_OK, new Intent().putExtra("location", mDataList.get(position).getName()));
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
