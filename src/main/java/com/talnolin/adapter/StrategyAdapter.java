/*
 * Binds StrategyEntity items into adapter_strategy rows that show a cover thumbnail, a title with
 * up to two icons in front, the author name, and read and reply counts. Rows are recycled through
 * a ViewHolder in the view tag. Each bind replaces the image view and rebuilds the title as a
 * SpannableString. Its placeholder characters are covered by CenterImageSpan icons chosen by the
 * essential and special flags.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.StrategyEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.CenterImageSpan;
import com.talnolin.yesanpo.R;

import java.util.List;

public class StrategyAdapter extends BaseObjectListAdapter {
	
	private Resources mResources;
	
	private int mWidth;

	public StrategyAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = mContext.getResources();
		
		// Thumbnails take a quarter of the screen width: 1080 pixels gives 270, and the 1.33
		// aspect ratio makes them about 203 pixels tall.
		mWidth = Utils.getScreenWidth(context) / 4;
	}
	
	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView unameTv;
		TextView readNumberTv;
		TextView replyNumberTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_strategy, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.unameTv = (TextView) convertView.findViewById(R.id.uname_tv);
			holder.readNumberTv = (TextView) convertView.findViewById(R.id.read_number_tv);
			holder.replyNumberTv = (TextView) convertView.findViewById(R.id.reply_number_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StrategyEntity strategy = (StrategyEntity) mDatas.get(position);
		
		if (strategy != null) {
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			// load the small version of the cover image
			Uri uri = Uri.parse(strategy.getMpCover().replace("/big/", "/small/"));
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);

			// the leading "1"/"2" characters are placeholders replaced by icon spans
			SpannableString spanString = null;
			// With both flags the text is "1 2 title": the special icon covers index 0 and the
			// essential icon covers index 2, while the spaces at 1 and 3 separate the icons from
			// each other and from the title.
			if (strategy.isEssential() && strategy.isSpecial()) {
				spanString = new SpannableString("1 2 " + strategy.getTitle());
				CenterImageSpan imageSpan = new CenterImageSpan(mContext, 
						R.drawable.icon_special, ImageSpan.ALIGN_BASELINE);
				CenterImageSpan imageSpan2 = new CenterImageSpan(mContext, 
						R.drawable.icon_essential, ImageSpan.ALIGN_BASELINE);
				// Each span covers one placeholder character, with the end index exclusive, so
				// [0,1) replaces "1" and [2,3) replaces "2".
				spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spanString.setSpan(imageSpan2, 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (strategy.isEssential() && !strategy.isSpecial()) {
				// A single flag uses one placeholder at index 0, and only the chosen drawable
				// tells essential from special.
				spanString = new SpannableString("1 " + strategy.getTitle());
				CenterImageSpan imageSpan2 = new CenterImageSpan(mContext, 
						R.drawable.icon_essential, ImageSpan.ALIGN_BASELINE);
				spanString.setSpan(imageSpan2, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (!strategy.isEssential() && strategy.isSpecial()) {
				spanString = new SpannableString("1 " + strategy.getTitle());
				CenterImageSpan imageSpan = new CenterImageSpan(mContext, 
						R.drawable.icon_special, ImageSpan.ALIGN_BASELINE);
				spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (!strategy.isEssential() && !strategy.isSpecial()) {
				// With neither flag the title is shown as plain text, with no placeholders.
				spanString = new SpannableString(strategy.getTitle());
			}
			holder.titleTv.setText(spanString);
			
			// The author name is formatted into the uname_string resource instead of being shown
			// raw.
			holder.unameTv.setText(mResources.getString(R.string.uname_string,strategy.getUname()));
			
			holder.readNumberTv.setText(strategy.getReadCount());
			holder.replyNumberTv.setText(strategy.getReplyCount());
			
		}
		
		return convertView;
	}
}
