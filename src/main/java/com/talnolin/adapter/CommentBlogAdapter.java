/*
 * Binds CommentEntity items to rows that show an avatar, the commenter's name, the comment time
 * and the comment text. On every bind a fresh SimpleDraweeView is built with a circular hierarchy
 * taken from Utils and placed in the row's head container. The three text fields are copied
 * straight from the entity getters.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.CommentEntity;
import com.talnolin.entity.Entity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 博客评论列表：圆形头像、评论人、时间和评论内容。
 */
public class CommentBlogAdapter extends BaseObjectListAdapter {

    public CommentBlogAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its four views looked up only for a new row. A recycled row
        // gets them back from the holder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_comment_blog, null);
            holder = new ViewHolder();
            holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be CommentEntity or the cast throws. A null element skips binding and
        // leaves the recycled row's old content.
        CommentEntity comment = (CommentEntity) mDatas.get(position);
        if (comment != null) {
            // A new round avatar per bind; the container is emptied first so avatars don't stack.
            SimpleDraweeView draweeview = new SimpleDraweeView(mContext);
            // The avatar fills the head container. The 1.0 aspect ratio asks Fresco for a square
            // view, so the circle crop comes out round rather than oval.
            draweeview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            draweeview.setAspectRatio(1.0f);
            // Circle rounding crops the image to a disc. The 300 ms fade applies when the loaded
            // image replaces the placeholder.
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
            RoundingParams ro = new RoundingParams();
            ro.setRoundAsCircle(true);
            ghb.setFadeDuration(300);
            ghb.setRoundingParams(ro);
            draweeview.setHierarchy(ghb);
            draweeview.setImageURI(Uri.parse(comment.getUserImage()));
            holder.ll_head.removeAllViews();
            holder.ll_head.addView(draweeview);

            // Name, time and text are shown as the entity returns them, with no formatting of the
            // time.
            holder.tv_name.setText(comment.getUserName());
            holder.tv_create_time.setText(comment.getCommentTime());
            holder.tv_content.setText(comment.getCommentInfo());
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_head;
        TextView tv_name;
        TextView tv_create_time;
        TextView tv_content;
    }

}
