/*
 * Binds FootCommentEntity items to a single TextView per row: the nickname as a UserClickableSpan,
 * then a colon, then the comment text. The span receives the nickname, context, user id and a
 * colour resource. The text is rebuilt from empty on every bind.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.widget.UserClickableSpan;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 足迹列表里的简短评论：每条一行 "nick:content"，昵称是 foot_text_blue 颜色的可点击文字。
 */
public class FootCommentAdapter extends BaseObjectListAdapter {

    public FootCommentAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_foot_comment, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be FootCommentEntity or the cast throws. A null element leaves the
        // recycled row's text.
        FootCommentEntity comment = (FootCommentEntity) mDatas.get(position);
        if (comment != null) {
            // The span covers the whole nickname, from 0 to its length; for the nickname "Li" it
            // spans 0–2, so the colon and content stay plain. INCLUSIVE_EXCLUSIVE means text
            // inserted at the start would join the span, but text at its end does not.
            SpannableString user = new SpannableString(comment.getNickName());
            ClickableSpan clickuser = new UserClickableSpan(comment.getNickName(), mContext,
                    comment.getUserID(), R.color.foot_text_blue);
            user.setSpan(clickuser, 0, comment.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Cleared first: the appends below would otherwise add to a recycled row's text.
            holder.tv_content.setText("");
            // The nickname is appended as a SpannableString, so its span is kept in the TextView's
            // text.
            holder.tv_content.append(user);
            holder.tv_content.append(":");
            holder.tv_content.append(comment.getContent());
            // ClickableSpans only receive taps with LinkMovementMethod.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_content;
    }

}
