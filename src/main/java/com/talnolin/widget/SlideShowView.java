/*
 * Shows a rotating carousel of ADEntity images in an ImageSwitcher, with a row of indicator dots
 * and a caption for the current slide. A list passed to setImageList or setLocalImageList shows
 * slide 0, rebuilds one dot per item and starts a Handler loop that calls showNextPic every
 * STOP_TIME ms while isPoll is true. Horizontal flings step forward or back through the same index
 * logic and restart that loop. A single tap reports the current list position to the ImageClick
 * listener. mCurrentIndex is shared by the timer, the gestures and the tap handler, and a list
 * must be set before any of them run.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.ADEntity;
import com.talnolin.lib.R;
import com.talnolin.utils.Rotate3D;
import com.talnolin.utils.Util;

import java.util.ArrayList;

/**
 * 轮播图
 */
public class SlideShowView extends FrameLayout{

    private ImageSwitcher mImageSwitcher;
    private TextView mPicDescTv;
    private LinearLayout mInditorLayout;
    /** 停留时长 */
    private int STOP_TIME = 2000;
    /** 是否为本地图片  */
    private boolean mHasLocal = false;
    /** imageswitch下标  */
    private int mCurrentIndex = 0;
    private ArrayList<ADEntity> mImageList;
    private Context mContext;
    /**
     * Dot drawables come from the normal_dot and selected_dot attributes; without those attributes
     * they stay null and the dots show no image.
     */
    private Drawable mNormalDotRes;
    private Drawable mSelectedDotRes;
    private GestureDetector mGestureDetector;

    /**
     * Parsed with Float.parseFloat for every view the switcher factory makes, so a non-numeric
     * attribute value throws NumberFormatException there; with the default 1.67, a 600 px wide
     * image gets a height of about 359 px.
     */
    private String aspectratio = "1.67";

    /**
     * The position passed to onImageClick is an index into the current list, always within
     * 0..size-1.
     */
    public interface ImageClick{
        void onImageClick(int position);
    };

    private ImageClick mImageClickListener;
    /**
     * When false, the handler drops its message without rescheduling, so auto-play stops; setting
     * it back to true does not resume play until a new list, reattachment or a fling schedules
     * another message.
     */
    private boolean isPoll = true;
    /**
     * The other two constructors chain here, so initView runs exactly once per instance.
     */
    public SlideShowView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflates into this view itself; the layout must contain image_switcher, pic_desc_tv and
        // inditor_layout, which are looked up below.
        LayoutInflater.from(mContext).inflate(R.layout.widget_slideshow, this);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.slideShowView);
            if (typedArray.hasValue(R.styleable.slideShowView_slideShowView_normal_dot)) {
                mNormalDotRes = typedArray.getDrawable(R.styleable.slideShowView_slideShowView_normal_dot);
            }
            if (typedArray.hasValue(R.styleable.slideShowView_slideShowView_selected_dot)) {
                mSelectedDotRes = typedArray.getDrawable(R.styleable.slideShowView_slideShowView_selected_dot);
            }
            if (typedArray.hasValue(R.styleable.slideShowView_slideShowView_mode)) {
                // True makes slides use each entity's getImageResource id instead of parsing
                // getImageUrl.
                mHasLocal = typedArray.getBoolean(R.styleable.slideShowView_slideShowView_mode, false);
            }
            if (typedArray.hasValue(R.styleable.slideShowView_slideShowView_aspectratio)) {
                aspectratio = typedArray.getString(R.styleable.slideShowView_slideShowView_aspectratio);
            }
            typedArray.recycle();
        }

        mImageSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
        // The switcher asks this factory for its two child views; each is a Fresco
        // SimpleDraweeView, so setImageURI can load remote images that fill the width and take
        // their height from aspectratio.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                SimpleDraweeView imageView = new SimpleDraweeView(mContext);
                imageView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                GenericDraweeHierarchy gdh = Util.getDefaultDraweeHierarchy(getResources());
                imageView.setAspectRatio(Float.parseFloat(aspectratio));
                imageView.setHierarchy(gdh);
                return imageView;
            }
        });

        // 手势监听
        mGestureDetector = new GestureDetector(mContext,
                new MyGestureListener());
        // Returning true consumes every touch, so the whole gesture sequence reaches the detector;
        // taps and flings are handled only through MyGestureListener.
        mImageSwitcher.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        mPicDescTv = (TextView) findViewById(R.id.pic_desc_tv);
        mInditorLayout = (LinearLayout) findViewById(R.id.inditor_layout);
    }

    /**
     * 本地图片
     * @param imageList
     */
    public void setLocalImageList(ArrayList<ADEntity> imageList) {
        mImageList = imageList;
        mCurrentIndex = 0;
        // Requires a non-empty list, because get(0) throws on an empty one; this first slide
        // always comes from its resource id.
        mImageSwitcher.setImageResource(mImageList.get(0).getImageResource());

        // Old dots are cleared so a second call does not append to them; then one dot is added per
        // item, with index 0 selected and its name as the caption.
        mInditorLayout.removeAllViews();

        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            if (i == 0) {
                // 当前显示
                imageView.setImageDrawable(mSelectedDotRes);
                mPicDescTv.setText(mImageList.get(i).getName());

            } else {
                imageView.setImageDrawable(mNormalDotRes);
            }

            // Padding is 5 raw pixels on each side, not dp.
            imageView.setPadding(5, 0, 5, 0);
            mInditorLayout.addView(imageView, i);
        }
        // Any pending tick is dropped before a new one is scheduled, so repeated calls never leave
        // two loops advancing the slides.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, STOP_TIME);
    }

    /**
     * 设置图片列表，按mHasLocal使用网络或本地图片
     * @param imageList
     */
    public void setImageList(ArrayList<ADEntity> imageList) {
        mImageList = imageList;
        mCurrentIndex = 0;
        // mHasLocal decides whether the first slide is loaded from a URL or from a resource id.
        if (!mHasLocal) {
            Uri uri = Uri.parse(mImageList.get(0).getImageUrl());
            mImageSwitcher.setImageURI(uri);

        } else {
            mImageSwitcher.setImageResource(mImageList.get(0).getImageResource());
        }

        mInditorLayout.removeAllViews();

        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            if (i == 0) {
                // 当前显示
                imageView.setImageDrawable(mSelectedDotRes);
                mPicDescTv.setText(mImageList.get(i).getName());

            } else {
                imageView.setImageDrawable(mNormalDotRes);
            }

            imageView.setPadding(5, 0, 5, 0);
            mInditorLayout.addView(imageView, i);
        }
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, STOP_TIME);
    }

    /**
     * Each delivery of message 0 advances one slide and schedules the next, forming the auto-play
     * loop; the Handler binds to the looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isPoll) {
                showNextPic();
                sendEmptyMessageDelayed(0, STOP_TIME);
            }
        };
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop restarts only when a list exists, because showNextPic needs mImageList; the
        // removal keeps a single pending tick.
        if (mImageList != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, STOP_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick so slides stop advancing while the view is off-window.
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Rebuilds both animations on every step from the switcher's current size, so their centers
     * follow any resize.
     */
    private void showNextPic() {

        // 下面代码是播放下一张
        final float centerX = mImageSwitcher.getWidth() / 2.0f;
        final float centerY = mImageSwitcher.getHeight() / 2.0f;
        Rotate3D rdin;
        Rotate3D rdout;

        // In and out animations each last 500 ms and keep their final state.
        int duration = 500;

        rdin = new Rotate3D(75, 0, 0, centerX, centerY);
        rdin.setDuration(duration);
        rdin.setFillAfter(true);

        mImageSwitcher.setInAnimation(rdin);
        rdout = new Rotate3D(-15, -90, 0, centerX, centerY);
        rdout.setDuration(duration);
        rdout.setFillAfter(true);

        mImageSwitcher.setOutAnimation(rdout);

        mCurrentIndex++;
        // Java's % keeps the dividend's sign, so after backward steps mCurrentIndex may be
        // negative and p falls in -(size-1)..-1; with 3 images, index -1 gives p = -1, which the
        // else branch maps to k = 2.
        int p = mCurrentIndex % mImageList.size();
        if (p >= 0) {
            // 更新指示器状态
            for (int i = 0; i < mInditorLayout.getChildCount(); i++) {
                // The caption is taken from the item whose dot is selected, so dots, caption and
                // image stay in step.
                if (i == p) {
                    // 当前显示
                    ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mSelectedDotRes);
                    mPicDescTv.setText(mImageList.get(i).getName());

                } else {
                    ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mNormalDotRes);
                }
            }
            if (!mHasLocal) {
                Uri uri = Uri.parse(mImageList.get(p).getImageUrl());
                mImageSwitcher.setImageURI(uri);

            } else {
                mImageSwitcher.setImageResource(mImageList.get(p).getImageResource());
            }

        } else {
            // Brings a negative remainder back into range: with size 4 and p = -3, k = 1.
            int k = mImageList.size() + p;

            // 更新指示器状态
            for (int i = 0; i < mInditorLayout.getChildCount(); i++) {
                if (i == k) {
                    // 当前显示
                    ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mSelectedDotRes);
                    mPicDescTv.setText(mImageList.get(i).getName());

                } else {
                    ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mNormalDotRes);
                }
            }
            if (!mHasLocal) {
                Uri uri = Uri.parse(mImageList.get(k).getImageUrl());
                mImageSwitcher.setImageURI(uri);
            } else {
                mImageSwitcher.setImageResource(mImageList.get(k).getImageResource());
            }

        }

    }

    /**
     * 手势左右滑动轮播图
     *
     */
    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            Log.e("velocityX=======", velocityX + "");
            Log.e("velocityY=======", velocityY + "");
            // The sign of velocityX picks the direction; the timer is cancelled and rescheduled
            // around the manual step, so the next automatic advance comes a full STOP_TIME after
            // the swipe.
            if (velocityX > 0) {
                // 左--> 右
                mHandler.removeMessages(0);
                showPrePic();
                mHandler.sendEmptyMessageDelayed(0, STOP_TIME);

            } else if (velocityX < 0) {
                // 右--> 左
                mHandler.removeMessages(0);
                showNextPic();
                mHandler.sendEmptyMessageDelayed(0, STOP_TIME);
            }
            // Also returns true when velocityX is 0, a case that changes nothing.
            return true;
        }

        /**
         * Mirrors showNextPic with negated angles and a decremented index: from index 0 with 3
         * images it moves to -1 and shows slide 2.
         */
        private void showPrePic() {
            // 下面代码是播放上一张
            final float centerX = mImageSwitcher.getWidth() / 2.0f;
            final float centerY = mImageSwitcher.getHeight() / 2.0f;
            Rotate3D rdin;
            Rotate3D rdout;

            int duration = 500;

            rdin = new Rotate3D(-75, 0, 0, centerX, centerY);
            rdin.setDuration(duration);
            rdin.setFillAfter(true);

            mImageSwitcher.setInAnimation(rdin);
            rdout = new Rotate3D(15, 90, 0, centerX, centerY);
            rdout.setDuration(duration);
            rdout.setFillAfter(true);

            mImageSwitcher.setOutAnimation(rdout);

            mCurrentIndex--;
            int p = mCurrentIndex % mImageList.size();
            if (p >= 0) {
                // 更新指示器状态
                for (int i = 0; i < mInditorLayout.getChildCount(); i++) {
                    if (i == p) {
                        // 当前显示
                        ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mSelectedDotRes);
                        mPicDescTv.setText(mImageList.get(i).getName());

                    } else {
                        ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mNormalDotRes);
                    }
                }
                if (!mHasLocal) {
                    Uri uri = Uri.parse(mImageList.get(p).getImageUrl());
                    mImageSwitcher.setImageURI(uri);

                } else {
                    mImageSwitcher.setImageResource(mImageList.get(p).getImageResource());
                }

            } else {
                int k = mImageList.size() + p;

                // 更新指示器状态
                for (int i = 0; i < mInditorLayout.getChildCount(); i++) {
                    if (i == k) {
                        // 当前显示
                        ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mSelectedDotRes);
                        mPicDescTv.setText(mImageList.get(i).getName());

                    } else {
                        ((ImageView) mInditorLayout.getChildAt(i)).setImageDrawable(mNormalDotRes);
                    }
                }
                if (!mHasLocal) {
                    Uri uri = Uri.parse(mImageList.get(k).getImageUrl());
                    mImageSwitcher.setImageURI(uri);
                } else {
                    mImageSwitcher.setImageResource(mImageList.get(k).getImageResource());
                }

            }
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mImageClickListener != null) {
                // Uses the same reduction as the slide logic: mCurrentIndex 5 with 3 images
                // reports 2, and -4 gives p = -1, reported as 2; a list must already be set.
                int p = mCurrentIndex % mImageList.size();
                if (p >= 0) {
                    mImageClickListener.onImageClick(p);

                } else {
                    int k = mImageList.size() + p;
                    mImageClickListener.onImageClick(k);

                }
            }
            return true;
        }

    }

    public void setImageClickListener(ImageClick listener) {
        this.mImageClickListener = listener;
    }

    /**
     * 是否为本地图片
     * @param b
     */
    public void setHasLocal(boolean b) {
        // Read at each slide change, so changing it mid-show switches the source of the next
        // slide.
        this.mHasLocal = b;
    }

    /**
     * 设置停留时长
     * @param n 单位s
     */
    public void setStopTime(int n) {
        // Converts seconds to milliseconds, e.g. 3 becomes 3000; a tick that is already queued
        // keeps its old delay.
        this.STOP_TIME = n * 1000;
    }

    /**
     * 是否需要轮寻调用
     * @param b
     */
    public void setIsPoll(boolean b) {
        this.isPoll = b;
    }
}
