/*
 * Renders each reply as one line of text: the sender's name, the literal 回复, the recipient's name,
 * a colon, then the reply content. Both names become UserClickableSpan spans that carry that
 * user's id and a blue colour resource. FootCommentDetailAdapter creates one of these adapters per
 * comment, for the comment's reply list.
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
import com.talnolin.entity.FootReplyEntity;
import com.talnolin.widget.UserClickableSpan;
import com.talnolin.yesanpo.R;

import java.util.List;

public class FootReplyDetailAdapter extends BaseObjectListAdapter {

	public FootReplyDetailAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_foot_reply, null);

			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every item must be a FootReplyEntity; a null item leaves the recycled row's previous
		// text in place.
		final FootReplyEntity reply = (FootReplyEntity) mDatas.get(position);
		if (reply != null) {
			SpannableString user=new SpannableString(reply.getNickName());
			SpannableString touser=new SpannableString(reply.getToNickName());
			ClickableSpan clickuser = new UserClickableSpan(reply.getNickName(), mContext, reply.getUserID(),R.color.foot_text_blue);
			ClickableSpan clicktouser = new UserClickableSpan(reply.getToNickName(), mContext, reply.getToUserID(),R.color.foot_text_blue);
			// The span runs from 0 to the name's length, so it covers the whole name; a
			// four-character name is spanned over 0..4.
			user.setSpan(clickuser, 0, reply.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			touser.setSpan(clicktouser, 0, reply.getToNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// Clearing first is required because the lines below append; without it a recycled row
			// would keep the previous reply's text in front.
			holder.tv_content.setText("");
			holder.tv_content.append(user);
			holder.tv_content.append("回复");
			holder.tv_content.append(touser);
			holder.tv_content.append(":");
			holder.tv_content.append(reply.getContent());
			// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan
			// names.
			holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_content;
	}

}
