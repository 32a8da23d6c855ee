/*
 * Binds DRUserEntity items to rows of round avatar, display name and a follow-state icon, and
 * makes each row start VisitorInfoActivity for its user. The avatar view is rebuilt into the head
 * container on every bind. The icon and click listener are also reset per bind, so a recycled row
 * carries nothing from its previous user.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.entity.Entity;
import com.talnolin.travel.VisitorInfoActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 关注列表：圆形头像、昵称和关注状态图标（IsAttention 非 0 为已关注）。
 * 点击一行打开该用户的个人页。
 */
public class FollowAdapter extends BaseObjectListAdapter {

    public FollowAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per new row and kept in the holder. Recycled rows take them
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_follow, null);
            holder = new ViewHolder();
            holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_follow = (ImageView) convertView.findViewById(R.id.iv_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listener can capture this row's user. Elements
        // must be DRUserEntity or the cast throws.
        final DRUserEntity user = (DRUserEntity) mDatas.get(position);
        if (user != null) {
            // A new circular, square avatar view with a 300 ms fade. It replaces whatever the head
            // container held.
            SimpleDraweeView draweeview = new SimpleDraweeView(mContext);
            draweeview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            draweeview.setAspectRatio(1.0f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
            RoundingParams ro = new RoundingParams();
            ro.setRoundAsCircle(true);
            ghb.setFadeDuration(300);
            ghb.setRoundingParams(ro);
            draweeview.setHierarchy(ghb);
            draweeview.setImageURI(Uri.parse(user.getAvatarUrl()));
            holder.ll_head.removeAllViews();
            holder.ll_head.addView(draweeview);

            holder.tv_name.setText(user.getDisplayName());
            // Same icons as the follow button on the visitor page.
            if (user.getIsAttention() != 0) {
                // Any non-zero IsAttention, such as 1 or 2, counts as followed. Only 0 shows the
                // plain follow icon.
                holder.iv_follow.setImageResource(R.drawable.ico_followed);
            } else {
                holder.iv_follow.setImageResource(R.drawable.ico_follow);
            }

            // The listener is set on every bind, so a recycled row opens the user it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries the user's id under the "userId" extra. It has no
                    // new-task flag, so mContext needs to be an Activity for startActivity to
                    // succeed.
                    Intent intent = new Intent(mContext, VisitorInfoActivity.class);
                    intent.putExtra("userId", user.getId());
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_head;
        TextView tv_name;
        ImageView iv_follow;
    }

}
