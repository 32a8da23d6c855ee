/*
 * Binds each comment to a row showing a round avatar, nickname, time, text and a nested list of
 * its replies. getView reuses rows through a ViewHolder kept as the view's tag. On every bind it
 * builds a new avatar view and a new FootReplyDetailAdapter for the comment's replies. Taps on the
 * reply icon go to the listener set through setOnReplyListener, along with the row position. Taps
 * on the header area open VisitorInfoActivity for the comment's author.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.VisitorInfoActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.yesanpo.R;

import java.util.List;

public class FootCommentDetailAdapter extends BaseObjectListAdapter implements
		DataLoader.OnCompletedListener {

	/**
	 * Replaced on every bind, so it only ever holds the reply adapter of the row bound most
	 * recently.
	 */
	private FootReplyDetailAdapter replyAdapter;
	/**
	 * Stays null until setOnReplyListener is called; reply taps made before then are ignored.
	 */
	private OnReplyListener onReplyListener;

	public FootCommentDetailAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_foot_comment_detail, null);
			
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);
			holder.lv_reply = (LinearLayoutForListView) convertView.findViewById(R.id.lv_reply);
			holder.v_line = (View) convertView.findViewById(R.id.v_line);
			holder.rl_head=(RelativeLayout) convertView.findViewById(R.id.rl_head);
			// Keeping the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every list item must be a FootCommentEntity or this cast throws; a null item leaves the
		// row showing what it was last bound to.
		final FootCommentEntity comment = (FootCommentEntity) mDatas.get(position);
		if (comment != null) {
			
			// A fresh drawee is made on each bind; ll_head is emptied before it is added, so a
			// recycled row never holds two avatars.
			final SimpleDraweeView draweeview = new SimpleDraweeView(mContext);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			draweeview.setLayoutParams(layoutparams);
			draweeview.setAspectRatio(1.0f);
			
			// Rounding as a circle plus a 300 ms fade are applied on top of the shared default
			// hierarchy before it is attached.
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
			RoundingParams ro=new RoundingParams();
			ro.setRoundAsCircle(true);
			ghb.setFadeDuration(300);
			ghb.setRoundingParams(ro);
			draweeview.setHierarchy(ghb);
			
			String imageUrl = comment.getUserAvatar();
			
			final Uri uri = Uri.parse(imageUrl);
			draweeview.setImageURI(uri);
			holder.ll_head.removeAllViews();
			holder.ll_head.addView(draweeview);
			
			holder.tv_content.setText(comment.getContent());
			
			holder.tv_create_time.setText(comment.getCreateTime());
			
			holder.tv_name.setText(comment.getNickName());
			
			// The listener is set again on each bind, so a recycled row reports the position it
			// currently shows, not the one it was first made for.
			holder.iv_reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onReplyListener!=null){
						onReplyListener.onReply(position);
					}
				}
			});
			
			// getReplylist must not be null here; the divider shows only when there is at least
			// one reply.
			if (comment.getReplylist().size() == 0) {
				holder.v_line.setVisibility(View.GONE);
			} else {
				holder.v_line.setVisibility(View.VISIBLE);
			}
			
			// Drops reply rows left over from the previous comment this recycled view displayed.
			holder.lv_reply.removeAllViews();
			
			replyAdapter = new FootReplyDetailAdapter(mContext, comment.getReplylist());
			holder.lv_reply.setAdapter(replyAdapter);
			
			holder.rl_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The visitor page is keyed by the "userId" extra.
					mContext.startActivity(new Intent(mContext,VisitorInfoActivity.class).putExtra("userId", comment.getUserID()));
				}
			});
			
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_content;
		private TextView tv_create_time;
		private TextView tv_name;
		private LinearLayout ll_head;
		private ImageView iv_reply;
		private LinearLayoutForListView lv_reply;
		private View v_line;
		private RelativeLayout rl_head;
	}

	@Override
	public void onCompletedSucceed(int tag, String object) {
		
	}

	@Override
	public void onCompletedFailed(int tag, String message) {
		
	}
	
	/**
	 * position is the index of the tapped comment in this adapter's list.
	 */
	public interface OnReplyListener{
		public void onReply(int position);
	}

	public void setOnReplyListener(OnReplyListener onReplyListener) {
		this.onReplyListener = onReplyListener;
	}

}
