/*
 * Lets the user pick items from a grid and returns the choice to the caller. The intent supplies a
 * title, the items ("list") and the values already chosen ("current"). TripTypeChoiceAdapter holds
 * the selection state: grid taps toggle it through clickItem. Tapping the action bar's "保存" item
 * returns getSelectedList as the "selected" extra with RESULT_OK. Leaving any other way sets no
 * result, so the caller sees RESULT_CANCELED.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnolin.adapter.TripTypeChoiceAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

public class TripTypeChoiceActivity extends BaseActivity {

    private TripTypeChoiceAdapter mAdapter;
    private GridView mTypeGridView;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_trip_type_choice);

        Intent intent = getIntent();
        String title = intent.getExtras().getString("title");
        ArrayList<TripRecommendItemEntity> data = intent.getParcelableArrayListExtra("list");
        // Values already chosen, handed to the adapter so those items start out selected.
        ArrayList<String> currentList = intent.getStringArrayListExtra("current");

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setDisplayTitleEnabled(true);
        actionbar.setTitle(title);
        actionbar.setDisplayRightViewEnabled(true);
        actionbar.setRightText("保存");
        // The right-hand "保存" view reports its click to widgetClick under the id
        // actionbar_right_layout.
        actionbar.setRightViewOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, ContentActivity.height, 0, 0);
        }

        mTypeGridView = (GridView) findViewById(R.id.grid_view);
        mAdapter = new TripTypeChoiceAdapter(this, data, currentList);
        mTypeGridView.setAdapter(mAdapter);
        mTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed; the adapter decides how that item's selection
                // changes.
                mAdapter.clickItem(position);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // 保存
            case R.id.actionbar_right_layout: {
                Intent intent = new Intent();
                // The adapter's current selection becomes the result the caller reads under
                // "selected".
                intent.putStringArrayListExtra("selected", mAdapter.getSelectedList());

                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }
}
