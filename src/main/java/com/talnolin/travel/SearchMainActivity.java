/*
 * Collects a search keyword and opens SearchNewActivity with it and the search type this screen
 * was started with. Both the search button, through widgetClick, and the keyboard's search action
 * call search, which rejects blank input with a hint toast.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 搜索入口：输入关键字后按 "type"（SearchNewActivity 的 TYPE_ 常量：景区、酒店、特产、娱乐、线路）
 * 打开 SearchNewActivity 显示结果。
 */
public class SearchMainActivity extends BaseActivity {

    private EditText mKeywordEt;
    private int mType;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_search_main);
        // Without a "type" extra the search targets scenic spots.
        mType = getIntent().getIntExtra("type", SearchNewActivity.TYPE_SCENIC);

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setDisplayTitleEnabled(true);
        actionbar.setTitle(R.string.search_main_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        mKeywordEt = (EditText) findViewById(R.id.et_keyword);
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other editor actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    private void search() {
        // Trimmed first, so input of only spaces counts as empty and no search is started.
        String keyword = mKeywordEt.getText().toString().trim();
        if (keyword.length() == 0) {
            Toast.makeText(this, R.string.search_main_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SearchNewActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", mType);
        startActivity(intent);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_search) {
            search();
        }
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
