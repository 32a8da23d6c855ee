/*
 * Binds travel-note entities to list rows. Each row shows a thumbnail loaded from the entity's
 * image URL, reply and view counts, an author line, and a title with up to two inline icons in
 * front of it. A row's layout is inflated only when no recycled view is passed in. Its child views
 * are found once, cached in a ViewHolder and stored as the view's tag, so reused rows skip the
 * lookups. For a non-null item, every displayed field is set again on each bind, so a recycled row
 * shows none of its previous item's content.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.TravelnotesEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.CenterImageSpan;
import com.talnolin.yesanpo.R;

import java.util.List;

public class TravelnotesAdapter extends BaseObjectListAdapter{
	
	/**
	 * Set once in the constructor and passed to the image hierarchy helper for every thumbnail.
	 */
	private Resources mResources;
	private int mWidth;

	public TravelnotesAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
		// Thumbnail width is a quarter of the screen width. For a 1080 px wide screen this gives
		// 270 px, and with the 1.33 aspect ratio set in getView the height comes to about 203 px.
		mWidth = Utils.getScreenWidth(context)/4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_travelnotes,null);
			holder = new ViewHolder();
			// Child views are looked up only here, on first inflation; later binds read them from
			// the tag.
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.replyTv = (TextView) convertView.findViewById(R.id.reply_count_tv);
			holder.clickCountTv = (TextView) convertView.findViewById(R.id.click_count_tv);
			holder.authorTv = (TextView) convertView.findViewById(R.id.tv_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TravelnotesEntity news = (TravelnotesEntity) mDatas.get(position);
		if(news != null) {
			//重用布局中图片的缩略图
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The aspect ratio is width over height, so the WRAP_CONTENT height is derived from
			// the fixed width.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			
			String imageUrl = news.getImageUrl();
			Uri uri = Uri.parse(imageUrl);
			//Fresco自带图片加载完成提示加载
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			holder.replyTv.setText(news.getRevertNum());
			holder.clickCountTv.setText(news.getWatchNum());
			holder.authorTv.setText("作者："+news.getAuthor());
			//使用CenterImageSpan在标题前置入图标
			SpannableString spanString = null ;
			if(news.isEssential() && news.isSpecial()) {
				// Both flags set gives "1 2 " plus the name: the span over [0,1) draws the special
				// icon, and the span over [2,3) draws the essential icon after it.
				spanString = new SpannableString("1 2 "+news.getBlogName());
				CenterImageSpan imageSpan = new CenterImageSpan(mContext,R.drawable.icon_special,1);
				CenterImageSpan imageSpan2 = new CenterImageSpan(mContext,R.drawable.icon_essential,1);
				spanString.setSpan(imageSpan, 0, 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spanString.setSpan(imageSpan2, 2, 3,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else if(news.isEssential() && !news.isSpecial()){
				spanString = new SpannableString("1 "+news.getBlogName());
				CenterImageSpan imageSpan2 = new CenterImageSpan(mContext,R.drawable.icon_essential,1);
				spanString.setSpan(imageSpan2, 0, 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else if(!news.isEssential() && news.isSpecial()){
				spanString = new SpannableString("1 "+news.getBlogName());
				CenterImageSpan imageSpan = new CenterImageSpan(mContext,R.drawable.icon_special,1);
				spanString.setSpan(imageSpan, 0, 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else if(!news.isEssential() && !news.isSpecial()){
				spanString = new SpannableString(news.getBlogName());
			}
			
			holder.titleTv.setText(spanString);
		}
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView replyTv;
		TextView clickCountTv;
		TextView authorTv;
	}

}
