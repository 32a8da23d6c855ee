/*
 * Builds a corner menu. init adds the child buttons and then the main button, all aligned to the
 * bottom-right corner of the layout. toggle flips mExpanded, rotates the main button, and slides
 * each child between that corner and a point on a quarter circle of radius mRadius, so the layout
 * must be large enough to show the opened arc. A child click first collapses the menu and then
 * passes the view to the listener set by setButtonsOnClickListener.
 */
package com.talnolin.widget.path;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Path 风格的扇形菜单：角落里一个主按钮，点它在四分之一圆弧上弹出子按钮（主按钮转 45°），再点收回。
 * 子按钮的 id 为 100 + 下标，点子按钮先收回菜单，再交给 setButtonsOnClickListener 的监听。
 */
public class ComposerLayout extends RelativeLayout {

    /** 主按钮在右下角，子按钮向左上方展开 */
    public static final int RIGHTBOTTOM = 3;

    private ImageView[] mItems = new ImageView[0];
    private ImageView mMainButton;
    private int mRadius;
    private int mDuration;
    private boolean mExpanded;
    private View.OnClickListener mButtonsListener;

    public ComposerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imgResIds 子按钮图标
     * @param mainBgRes 主按钮背景（0 为无）
     * @param mainImgRes 主按钮图标
     * @param position 主按钮位置，RIGHTBOTTOM
     * @param radius 展开半径（像素）
     * @param duration 展开/收回动画时长（毫秒）
     */
    public void init(int[] imgResIds, int mainBgRes, int mainImgRes, int position, int radius, int duration) {
        // Lets init run again, replacing the previous buttons.
        removeAllViews();
        mRadius = radius;
        mDuration = duration;
        mItems = new ImageView[imgResIds.length];
        for (int i = 0; i < imgResIds.length; i++) {
            ImageView item = new ImageView(getContext());
            item.setId(100 + i);
            item.setImageResource(imgResIds[i]);
            // Children stay hidden until the first toggle, so while the menu is closed they
            // neither show nor take clicks.
            item.setVisibility(INVISIBLE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                    if (mButtonsListener != null) {
                        mButtonsListener.onClick(v);
                    }
                }
            });
            addView(item, cornerParams());
            mItems[i] = item;
        }
        mMainButton = new ImageView(getContext());
        if (mainBgRes != 0) {
            mMainButton.setBackgroundResource(mainBgRes);
        }
        mMainButton.setImageResource(mainImgRes);
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Added last, so it is drawn over the children that lie beneath it while the menu is
        // closed.
        addView(mMainButton, cornerParams());
    }

    private LayoutParams cornerParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        return lp;
    }

    public void setButtonsOnClickListener(View.OnClickListener listener) {
        mButtonsListener = listener;
    }

    private void toggle() {
        mExpanded = !mExpanded;
        mMainButton.animate().rotation(mExpanded ? 45 : 0).setDuration(mDuration);
        int n = mItems.length;
        for (int i = 0; i < n; i++) {
            final ImageView item = mItems[i];
            // 从正左（180°）到正上（270°）均分
            double angle = Math.PI / 2 * (n == 1 ? 0.5 : (double) i / (n - 1));
            float dx = mExpanded ? (float) (-mRadius * Math.cos(angle)) : 0;
            float dy = mExpanded ? (float) (-mRadius * Math.sin(angle)) : 0;
            // Children are also made visible when collapsing, so their slide back to the corner
            // can be seen.
            item.setVisibility(VISIBLE);
            ViewPropertyAnimator animator = item.animate().translationX(dx).translationY(dy).setDuration(mDuration);
            if (!mExpanded) {
                animator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the animation ends, so reopening the menu during a
                        // collapse does not hide the child.
                        if (!mExpanded) {
                            item.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}
