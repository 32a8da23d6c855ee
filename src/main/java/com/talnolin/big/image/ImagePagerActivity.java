/*
 * Pages through a list of image URLs, one full-size drawee view per page, and keeps a position
 * label in sync with the pager. The label is set once for the starting page and then again on
 * every page selection.
 */
package com.talnolin.big.image;

import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动看 "image_urls" 中的图片，从第 "image_index" 张开始，底部显示"第几张/共几张"。
 * 点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> mImageUrls;
    private TextView mIndicatorTv;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_image_pager);
        mImageUrls = getIntent().getStringArrayListExtra("image_urls");
        if (mImageUrls == null) {
            mImageUrls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra("image_index", 0);

        mIndicatorTv = (TextView) findViewById(R.id.tv_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Zero and out-of-range indexes leave the pager on page 0; for example, index 5 with 3
        // URLs is ignored.
        if (index > 0 && index < mImageUrls.size()) {
            pager.setCurrentItem(index);
        }
        // Needed because no page-change callback arrives for page 0 when setCurrentItem is never
        // called.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Passes the 1-based page number and the total; for example, position 2 of 5 URLs gives 3
        // and 5.
        mIndicatorTv.setText(getString(R.string.image_pager_indicator, position + 1, mImageUrls.size()));
    }

    @Override
    public void widgetClick(View v) {
        // Every click routed here closes the viewer.
        finish();
    }

    @Override
    public void asnycThread(Message msg) {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is built for each page and returned as the page key. isViewFromObject
            // therefore compares by identity, and destroyItem removes exactly that view.
            SimpleDraweeView imageView = new SimpleDraweeView(ImagePagerActivity.this);
            GenericDraweeHierarchy hierarchy = Utils.getDefaultDraweeHierarchy(getResources());
            // FIT_CENTER shows the whole image scaled to fit, on top of the shared default
            // hierarchy.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setHierarchy(hierarchy);
            imageView.setImageURI(Uri.parse(mImageUrls.get(position)));
            imageView.setOnClickListener(ImagePagerActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
