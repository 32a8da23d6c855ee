/*
 * Shows the passed URLs as a grid and opens the pager viewer at the tapped index, handing on the
 * same list. A missing list becomes empty, so the title count reads 0 and the grid is blank.
 */
package com.talnolin.big.image;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnolin.adapter.GridAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 相册：把 "image_urls" 中的图片排成网格，标题栏用调用方给的颜色 "color"（颜色值）。
 * 点一张图进入 ImagePagerActivity 从这张开始看大图。
 */
public class GridImageActivity extends BaseActivity {

    private ArrayList<String> mImageUrls;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_grid_image);
        mImageUrls = getIntent().getStringArrayListExtra("image_urls");
        if (mImageUrls == null) {
            mImageUrls = new ArrayList<String>();
        }

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setDisplayTitleEnabled(true);
        actionbar.setTitle(getString(R.string.grid_image_title, mImageUrls.size()));
        // Checked with hasExtra so the bar keeps its layout background unless a color is actually
        // passed.
        if (getIntent().hasExtra("color")) {
            actionbar.setBackgroundColor(getIntent().getIntExtra("color", 0));
        }
        // From KitKat on, the status bar is made translucent and the bar is padded down by its
        // height so its content is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        GridView gridView = (GridView) findViewById(R.id.grid_image);
        gridView.setAdapter(new GridAdapter(this, mImageUrls));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GridImageActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", mImageUrls);
                // The grid position is passed as the start index into the same list that backs the
                // grid.
                intent.putExtra("image_index", position);
                startActivity(intent);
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
