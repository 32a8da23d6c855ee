/*
 * Builds list rows for blog posts: each getView call reuses or inflates a row, then shows a round
 * avatar, the post's text fields, a grid of its images and a praise icon. It also wires taps to
 * the login, profile, image pager and detail screens. Praising updates the BlogEntity and the row
 * at once, then posts a request through a DataLoader that reports back to this adapter, whose
 * callbacks do nothing. Deleting is passed to the registered OnDelListener. The delete link shows
 * only on posts whose user name equals the current user's phone number.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.ImagePagerActivity;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.Entity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.VisitorInfoActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class BlogAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener {
	/**
	 * Replaced on every getView call, so it holds only the grid adapter of the row bound most
	 * recently.
	 */
	private GridAdapter gridadapter;
	/**
	 * Null until setOnDelListener is called; delete taps are ignored while it stays null.
	 */
	private OnDelListener onDelListener;
	public BlogAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		final ViewHolder holder;
		// A null view means there is no row to recycle; otherwise the holder kept in the tag saves
		// repeating every findViewById lookup.
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_blog_item, null);
			holder = new ViewHolder();
			holder.img_head = (LinearLayout) view.findViewById(R.id.ll_head);
			holder.nickname = (TextView) view.findViewById(R.id.tv_name);
			holder.time = (TextView) view.findViewById(R.id.tv_create_time);
			holder.blognote = (TextView) view.findViewById(R.id.tv_blog);
			holder.gv_img = (GridView) view.findViewById(R.id.gv_img);
			holder.district = (TextView) view.findViewById(R.id.tv_district);
			holder.goodnumber = (TextView) view
					.findViewById(R.id.tv_goodnumber);
			holder.commentnumber = (TextView) view
					.findViewById(R.id.tv_commentnumber);
			holder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
			holder.ll_good = (LinearLayout) view.findViewById(R.id.ll_good);
			holder.iv_good = (ImageView) view.findViewById(R.id.iv_good);
			holder.tv_del=(TextView) view.findViewById(R.id.tv_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final BlogEntity blog = (BlogEntity) mDatas.get(position);
		if (blog != null) {
			// Visibility is set on every branch because a recycled row could still show the delete
			// link of the post it held before.
			if(GlobalParameter.mCurrentUser!=null){
				if(blog.getUser().getUserName().equals(GlobalParameter.mCurrentUser.getPhoneNumber())){
					holder.tv_del.setVisibility(View.VISIBLE);
					holder.tv_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(onDelListener!=null){
								// Passes the row position captured when this row was bound, not
								// the entity, so the listener must look the post up itself.
								onDelListener.onDel(position);
							}
						}
					});
				}else{
					holder.tv_del.setVisibility(View.GONE);
				}
			}else{
				holder.tv_del.setVisibility(View.GONE);
			}
			
			// A fresh circular avatar view is built on each bind, and the container is emptied
			// before adding it, so a recycled row holds exactly one avatar.
			SimpleDraweeView draweeview = new SimpleDraweeView(mContext);
			draweeview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			draweeview.setAspectRatio(1f);
			GenericDraweeHierarchy ghb = Utils
					.getDefaultDraweeHierarchy(mContext.getResources());
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			ghb.setFadeDuration(300);
			ghb.setRoundingParams(roundingParams);
			draweeview.setHierarchy(ghb);
			String imageUrl = blog.getImgHead();
			Uri uri = Uri.parse(imageUrl);
			draweeview.setImageURI(uri);
			holder.img_head.removeAllViews();
			holder.img_head.addView(draweeview);
			holder.nickname.setText(blog.getNickName());
			holder.time.setText(blog.getTime());
			holder.blognote.setText(blog.getBlogNote());
			holder.district.setText(blog.getDistrictText());
			holder.goodnumber.setText(String.valueOf(blog.getGoodNumber()));
			holder.commentnumber.setText(String.valueOf(blog.getCommentNumber()));
			final ArrayList<String> imgUrls = blog.getImgUrls();
			// Column count follows image count: 1 image gives one column, 2 or 4 give two columns
			// (a 1x2 or 2x2 block), and any other count, including 0, 3 or 5, gives three.
			if (imgUrls.size() == 1) {
				holder.gv_img.setNumColumns(1);
			} else if (imgUrls.size() == 2 || imgUrls.size() == 4) {
				holder.gv_img.setNumColumns(2);
			} else {
				holder.gv_img.setNumColumns(3);
			}
			// The icon is set on both branches so a recycled row never keeps the previous post's
			// praised state.
			if (blog.isIsPraised()) {
				holder.iv_good.setImageResource(R.drawable.ico_good_active);
			} else {
				holder.iv_good.setImageResource(R.drawable.ico_good);
			}
			holder.ll_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Praise needs a logged-in user and is sent only while the blog is not already
					// praised. The blog is marked praised and its count raised by one, so 7
					// becomes 8, and the request is sent after the icon and text are updated.
					if (GlobalParameter.mCurrentUser != null) {
						if (!blog.isIsPraised()) {
							blog.setIsPraised(true);
							blog.setGoodNumber(blog.getGoodNumber() + 1);
							holder.iv_good
									.setImageResource(R.drawable.ico_good_active);
							holder.goodnumber.setText(""+blog.getGoodNumber());
							praise(blog.getId());
						}
					} else {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					}
				}
			});
			gridadapter = new GridAdapter(mContext, imgUrls);
			holder.gv_img.setAdapter(gridadapter);
			// Here position is the tapped image's index and shadows the row position; the pager
			// receives the whole URL list plus that index, e.g. tapping the third image sends 2.
			holder.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					intent.putExtra("image_urls", imgUrls);
					intent.putExtra("image_index", position);
					mContext.startActivity(intent);
				}
			});
			holder.img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opening a profile needs a logged-in user; otherwise the login screen opens
					// instead.
					if(GlobalParameter.mCurrentUser!=null){
						Intent intent = new Intent(mContext,VisitorInfoActivity.class);
						intent.putExtra("userId", blog.getUser().getId());
						mContext.startActivity(intent);
					}else{
						mContext.startActivity(new Intent(mContext,LoginActivity.class));
					}
					
				}
			});
			holder.rl_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							BlogDetailActivity.class);
					// Passing the entity as an extra requires BlogEntity to be Serializable or
					// Parcelable.
					intent.putExtra("blog", blog);
					mContext.startActivity(intent);
				}
			});

		}
		return view;
	}

	private void praise(int threadId) {
		// Request id 1 tags this call in the callbacks. mCurrentUser must be non-null here, which
		// the click handler checks first. The JSON is built by concatenation: the phone number is
		// quoted, while the id is bare, so threadId 42 ends the text with "threadId":42}.
		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "3");
		params.addQueryStringParameter("jsonParm",
				"{\"currentUserId\":\""
						+ GlobalParameter.mCurrentUser.getPhoneNumber()
						+ "\",\"threadId\":" + threadId + "}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Replies are ignored: the row already shows the praise before sending, and nothing here
	 * changes it afterwards.
	 */
	@Override
	public void onCompletedSucceed(int id, String content) {
	}

	@Override
	public void onCompletedFailed(int id, String error) {

	}

	/**
	 * Caches the row's child views so a recycled row is rebound without searching its layout
	 * again.
	 */
	private class ViewHolder {
		private LinearLayout img_head;
		private TextView nickname;
		private TextView time;
		private TextView blognote;
		private TextView district;
		private TextView goodnumber;
		private TextView commentnumber;
		private RelativeLayout rl_main;
		private GridView gv_img;
		private ImageView iv_good;
		private LinearLayout ll_good;
		private TextView tv_del;
	}
	public interface OnDelListener{
		void onDel(int position);
	}
	/**
	 * Replaces any earlier listener; passing null turns delete taps off.
	 */
	public void setOnDelListener(OnDelListener onDelListener){
		this.onDelListener=onDelListener;
	}
}
