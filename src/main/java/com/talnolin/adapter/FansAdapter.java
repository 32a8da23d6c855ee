/*
 * Adds nothing to FollowAdapter: rows show avatar, name and follow icon, and a tap opens
 * VisitorInfoActivity for that user.
 */
package com.talnolin.adapter;

import android.content.Context;

import com.talnolin.entity.Entity;

import java.util.List;

/**
 * 粉丝列表：行与关注列表相同（头像、昵称、是否已回关），点击打开该用户的个人页。
 */
public class FansAdapter extends FollowAdapter {

    public FansAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

}
