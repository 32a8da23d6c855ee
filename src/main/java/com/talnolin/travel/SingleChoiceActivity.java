/*
 * Lets the caller pick one string from a list and returns its position. The launching Intent must
 * carry a "title" string resource id and a "list" string array, plus the "current" string to mark;
 * a tap marks the chosen row, returns RESULT_OK with its "position" and finishes.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnolin.adapter.SingleChoiceAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

public class SingleChoiceActivity extends BaseActivity {

    private ListView mListView;
    private SingleChoiceAdapter mAdapter;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_single_choice);

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setDisplayTitleEnabled(true);

        // getExtras() is used without a null check, so launching without extras fails here.
        int title = getIntent().getExtras().getInt("title");
        actionbar.setTitle(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        mListView = (ListView) findViewById(R.id.list_view);

        String[] strings = getIntent().getExtras().getStringArray("list");
        String currentSelectedString = getIntent().getExtras().getString("current");
        mAdapter = new SingleChoiceAdapter(this, strings);
        mAdapter.setCurrentSelectedString(currentSelectedString);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void asnycThread(Message msg) {

    }

    /**
     * The field is set before initWidget runs but reads mAdapter only when a row is clicked, after
     * the adapter exists.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setCurrentSelectedString(mAdapter.getItem(position));
            mAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            // Only the index goes back; the caller maps it onto the array it sent as "list".
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();

        }
    };
}
