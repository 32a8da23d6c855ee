/*
 * Builds a C2C home screen from sample data made in code: a slideshow of three ads, an endlessly
 * swiping pager of five shop cards with a dot indicator, and a grid of four recommended products.
 * initWidget sets the layout, wires each section, fills the data and then sizes the grid to its
 * children. The pager and dots share mViews and mCurIndex. onPageSelected maps the unbounded page
 * position onto a card index with modulo and moves the highlighted dot. The back icon finishes the
 * activity, and the special-price row opens C2CProductListActivity.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnolin.adapter.GuessLikeAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.ADEntity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.widget.SlideShowView;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * C2C主页面
 *
 */
public class C2CMainActivity extends BaseActivity implements SlideShowView.ImageClick, ViewPager.OnPageChangeListener {

    private SlideShowView mSlideShowView;
    /**
     * Filled by initImageList before being given to the slideshow.
     */
    private ArrayList<ADEntity> mImageList = new ArrayList<>();

    private ViewPager mViewPager;
    private LinearLayout mMainSpotContainer;
    private List<View> mViews;
    /**
     * One dot per card in mViews. mCurIndex is the index of the black dot and starts at 0,
     * matching the first dot initDots paints black.
     */
    private ImageView[] mDots;
    private int mCurIndex;

    private GridView gv_product;
    private GuessLikeAdapter guessLikeAdapter;
    private ArrayList<ProductEntity> pdataList = new ArrayList<>();
    private ImageView iv_back;
    private LinearLayout ll_special_price;//优惠列表

    /**
     * initPageViewData needs mViewPager and mMainSpotContainer already found. The product list is
     * filled after the adapter is built with it, then notifyDataSetChanged runs before the grid
     * height is set from its children.
     */
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_c2c_main);

        mSlideShowView = (SlideShowView) findViewById(R.id.ad_layout);
        mSlideShowView.setImageClickListener(this);

        initImageList();
        mSlideShowView.setImageList(mImageList);

        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
        mViewPager.setOnPageChangeListener(this);

        gv_product = (GridView) findViewById(R.id.gv_product);
        guessLikeAdapter = new GuessLikeAdapter(C2CMainActivity.this, pdataList);
        gv_product.setAdapter(guessLikeAdapter);

        initPageViewData();
        initGuessLikeData();
        guessLikeAdapter.notifyDataSetChanged();
        ListViewUtil.setGridViewHeightBasedOnChildren(gv_product);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_special_price = (LinearLayout) findViewById(R.id.ll_special_price);
        ll_special_price.setOnClickListener(this);
    }

    @Override
    public void onImageClick(int position) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_special_price:
                startActivity(new Intent(C2CMainActivity.this, C2CProductListActivity.class));
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Example with five cards: selecting page 7 gives index 2; if mCurIndex is 0, dot 2 turns
     * black, dot 0 white, and mCurIndex becomes 2. Selecting a page with the same index changes
     * nothing.
     */
    @Override
    public void onPageSelected(int arg0) {
        Log.e("mCurIndex==============", mCurIndex + "");
        Log.e("arg0==============", arg0 + "");
        if (arg0 < 0) {
            return;
        }
        if (mCurIndex != arg0 % mViews.size()) {
            mDots[arg0 % mViews.size()].setBackgroundResource(R.drawable.dot_black);
            mDots[mCurIndex].setBackgroundResource(R.drawable.dot_white);
            mCurIndex = arg0 % mViews.size();
        }
    }

    /**
     * Each position maps to card position % size, so position 6 shows card 1; the huge count makes
     * swiping appear endless in both directions only as far as the start position allows.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> mViews;

        public ImagePagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            //最大整数
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        /**
         * Returns the card view itself as the page key, which isViewFromObject then matches by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position % mViews.size()));
            return mViews.get(position % mViews.size());
        }
    }

    /**
     * Five identical cards, each showing a five-level star rating with diamond images and an empty
     * click handler. initDots sizes the indicator from mViews, so it must run after the list is
     * built.
     */
    private void initPageViewData() {
        mViews = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View view = getLayoutInflater().inflate(R.layout.main_shop_item, null);
            StarView starView = (StarView) view.findViewById(R.id.star_view);
            starView.setImageResource(R.drawable.diamond, R.drawable.diamond_gray);
            starView.setImageLevel(5);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mViews.add(view);
        }
        mViewPager.setAdapter(new ImagePagerAdapter(mViews));

        //设置点的位置
        initDots();
    }

    /**
     * Dots are 12 by 12 pixels with 5-pixel left and right margins, added in card order to the
     * spot container.
     */
    private void initDots() {
        ImageView imageView;
        //每页一个点
        mDots = new ImageView[mViews.size()];
        //遍历添加点
        for (int i = 0; i < mViews.size(); i++) {
            imageView = new ImageView(this);
            LinearLayout.MarginLayoutParams magin = new LinearLayout.MarginLayoutParams(12, 12);
            magin.setMargins(5, 0, 5, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(magin);

            imageView.setLayoutParams(lp);
            mDots[i] = imageView;
            if (i == 0) {
                mDots[i].setBackgroundResource(R.drawable.dot_black);
            } else {
                mDots[i].setBackgroundResource(R.drawable.dot_white);
            }
            mMainSpotContainer.addView(mDots[i]);
        }
    }

    /**
     * 加载广告图片
     */
    private void initImageList() {
        // Clearing first keeps repeated calls from piling up duplicates; three ad entries share
        // the same image.
        mImageList.clear();
        ADEntity homeAd = new ADEntity();
        homeAd.setImageUrl("http://www.travel-site.example/Content/Themes/Default/Image/Common/noPicture.jpg");
        mImageList.add(homeAd);
        ADEntity homeAd1 = new ADEntity();
        homeAd1.setImageUrl("http://www.travel-site.example/Content/Themes/Default/Image/Common/noPicture.jpg");
        mImageList.add(homeAd1);
        ADEntity homeAd2 = new ADEntity();
        homeAd2.setImageUrl("http://www.travel-site.example/Content/Themes/Default/Image/Common/noPicture.jpg");
        mImageList.add(homeAd2);
    }

    /**
     * 猜你喜欢的初始化数据
     */
    private void initGuessLikeData() {
        // Appends four identical products priced 1254.00 without clearing, so each call adds four
        // more items.
        for (int i = 0; i < 4; i++) {
            ProductEntity p1 = new ProductEntity();
            p1.setImgPath("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1456450550&di=19abe28cade86b964cafdce207a09aff&src=http://images4.c-ctrip.com/target/hotel/128000/127854/42044dab74354370b2eae5a7a2191e58_550_412.jpg");
            p1.setName("武汉君澜大酒店");
            p1.setPrice(1254.00);
            pdataList.add(p1);
        }
    }
}
