/*
 * Lists every spot passed in the sceneryList extra in one grid under a fixed title, and opens
 * SceneryActivity for a tapped spot. The list is read once in initWidget and is shared by the
 * adapter and the click handler.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.talnolin.adapter.SceneryAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ScrollViewWithGridView;
import com.talnolin.yesanpo.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneryAllActivity extends BaseActivity {
    private ActionBar mActionBar; // 标题栏
    private ScrollViewWithGridView scenery_grid;

    private SceneryAdapter mAdapter;
    private ArrayList<SceneryEntity> sceneryList = new ArrayList<SceneryEntity>();

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_scenery_all);
        // Required extra; without it the adapter is built over a null list.
        sceneryList = (ArrayList<SceneryEntity>) getIntent().getSerializableExtra("sceneryList");

        mActionBar = (ActionBar) findViewById(R.id.actionbar);

        // 如果sdk版本大于等于19，增加顶部padding
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent status bar lets the window draw beneath it, so the action bar is
            // padded down by the status bar height on API 19 and above.
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        mActionBar.setTitle("景点列表");
        mActionBar.setActionbarBgColor(R.color.scenic_title);

        // 景区景点
        scenery_grid = (ScrollViewWithGridView) findViewById(R.id.scenery_grid);
        // The adapter and the click handler use the same list, so a grid position indexes it
        // directly.
        mAdapter = new SceneryAdapter(this, sceneryList);
        scenery_grid.setAdapter(mAdapter);
        scenery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SceneryEntity scenery = sceneryList.get(position);
                // Sends the tapped spot together with the whole list; SceneryActivity drops
                // entries with the tapped spot's code to build its "other spots" grid.
                startActivity(new Intent(SceneryAllActivity.this,SceneryActivity.class).putExtra("scenery", (Serializable)scenery).putExtra("sceneryList", (Serializable)sceneryList));
            }
        });
    }

    @Override
    public void asnycThread(Message msg) {
    }

    @Override
    public void widgetClick(View v) {
    }

}
