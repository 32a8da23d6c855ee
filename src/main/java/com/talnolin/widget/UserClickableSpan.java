/*
 * Styles linked text through updateDrawState and routes taps in onClick; the login check reads the
 * shared GlobalParameter.mCurrentUser at tap time, not when the span is built.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talnolin.android.GlobalParameter;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.VisitorInfoActivity;

/**
 * 可点击的用户昵称（name 是 span 覆盖的昵称文字，这里不用）：指定颜色、无下划线。点击后已登录则打开该用户的主页（VisitorInfoActivity，
 * extra "userId"），未登录则打开登录页。
 */
public class UserClickableSpan extends ClickableSpan {

    private final Context mContext;
    private final String mUserId;
    private final int mColorRes;

    public UserClickableSpan(String name, Context context, String userId, int colorRes) {
        mContext = context;
        mUserId = userId;
        mColorRes = colorRes;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color resource is resolved each time the text paint is updated.
        ds.setColor(mContext.getResources().getColor(mColorRes));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent;
        if (GlobalParameter.mCurrentUser != null) {
            intent = new Intent(mContext, VisitorInfoActivity.class);
            intent.putExtra("userId", mUserId);
        } else {
            intent = new Intent(mContext, LoginActivity.class);
        }
        // NEW_TASK is needed because the stored context may not be an Activity, and starting an
        // activity from such a context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
