/*
 * Renders micro-blog posts (BlogEntity) with a round avatar, author, time, text, district, like
 * and comment counts, and a grid of images. Each bind rebuilds the avatar view, sets the grid's
 * column count from the number of pictures and installs click handlers. The like area updates the
 * post locally and sends a POST through DataLoader; tapping an image opens ImagePagerActivity at
 * that index; tapping the row opens BlogDetailActivity with the post. Liking needs a non-null
 * GlobalParameter.mCurrentUser; without one, LoginActivity is started. The adapter registers
 * itself as the loader's completion listener.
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
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener  {

    /**
     * Replaced on every bind, so it only points to the grid adapter of the row bound last.
     */
    private GridAdapter gridadapter;

    public NoteAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_note, null);
            holder = new ViewHolder();
            holder.img_head = (LinearLayout) convertView
                    .findViewById(R.id.ll_head);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.blognote = (TextView) convertView.findViewById(R.id.tv_blog);
            holder.gv_img = (GridView) convertView.findViewById(R.id.gv_img);
            holder.district = (TextView) convertView.findViewById(R.id.tv_district);

            holder.goodnumber = (TextView) convertView.findViewById(R.id.tv_goodnumber);
            holder.commentnumber = (TextView) convertView.findViewById(R.id.tv_commentnumber);
            holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            holder.ll_good = (LinearLayout) convertView.findViewById(R.id.ll_good);
            holder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final BlogEntity blog = (BlogEntity) mDatas.get(position);
        final ArrayList<String> imgUrls;
        if (blog != null){
            //头像圆角图片
            SimpleDraweeView draweeview = new SimpleDraweeView(mContext);
            draweeview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // An aspect ratio of 1.0 keeps the avatar square, and setRoundAsCircle then clips it
            // to a circle.
            draweeview.setAspectRatio(1.0F);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);

            // Newly loaded avatar images fade in over 300 milliseconds.
            ghb.setFadeDuration(300);
            ghb.setRoundingParams(roundingParams);

            draweeview.setHierarchy(ghb);
            String imageUrl = blog.getImgHead();
            draweeview.setImageURI( Uri.parse(imageUrl));

            holder.img_head.removeAllViews();
            holder.img_head.addView(draweeview);

            holder.nickname.setText(blog.getNickName());
            holder.time.setText(blog.getTime());
            holder.blognote.setText(blog.getBlogNote());
            holder.district.setText(blog.getDistrictText());

            holder.goodnumber.setText(String.valueOf(blog.getGoodNumber()));
            holder.commentnumber.setText(String.valueOf(blog.getCommentNumber()));

            // The column count follows the picture count: 1 picture gives one column, 2 or 4 give
            // two (so 4 forms a 2 by 2 block), and any other count, including 0, 3 or 5, gives
            // three.
            imgUrls = blog.getImgUrls();
             //gridview图片
             if (imgUrls.size() == 1) {
                 holder.gv_img.setNumColumns(1);

           } else if (imgUrls.size() == 2 || imgUrls.size() == 4) {

                 holder.gv_img.setNumColumns(2);
            } else {
                 holder.gv_img.setNumColumns(3);

          }
            //点赞

            if(blog.isIsPraised()){
                // The icon is set in both cases, so a recycled row does not keep the previous
                // post's like state.
                holder.iv_good.setImageResource(R.drawable.ico_good_active);
            }else{
                holder.iv_good.setImageResource(R.drawable.ico_good_gray);
            }

            // A final reference to this row's holder, so the click handler can change its icon and
            // count directly.
            final  ViewHolder holderForClick = holder;
            holder.ll_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(GlobalParameter.mCurrentUser!=null) {
                        // A post that is already liked is left unchanged, so further taps send no
                        // more requests.
                        if(!blog.isIsPraised()){
                            // The blog is marked praised and its count raised by one, so a count
                            // of 12 shows as 13.
                            blog.setIsPraised(true);
                            blog.setGoodNumber(blog.getGoodNumber() + 1);
                            holderForClick.iv_good.setImageResource(R.drawable.ico_good_active);
                            holderForClick.goodnumber.setText("" + blog.getGoodNumber());
                            // The request is sent after the local update. Its outcome does not
                            // touch the count shown.
                            praise(blog.getId());
                        }

                    }else{
                        // Without a current user, the tap opens the login screen and the post is
                        // not changed.
                        mContext.startActivity(new Intent(mContext,LoginActivity.class));
                    }
                }

            });
            //gridview图片点击
            gridadapter= new GridAdapter(mContext, imgUrls);
            holder.gv_img.setAdapter(gridadapter);
            // The inner position is the index of the tapped image in imgUrls. It is sent as
            // image_index, along with the full list under image_urls.
            holder.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imgUrls);
                    intent.putExtra("image_index", position);
                    mContext.startActivity(intent);
                }
            });
            //去博客详情
            holder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(mContext, BlogDetailActivity.class);
                    // putExtra accepts the post only because BlogEntity is Serializable or
                    // Parcelable. The detail screen receives the post object itself, not an id to
                    // fetch.
                    intent.putExtra("blog",blog);
                    mContext.startActivity(intent);

                }
            });
        }
         return convertView;

    }
                /**
                 * Builds a POST whose query parameters are calltype 3 and jsonParm, a JSON object
                 * holding the current user's phone number as currentUserId and the post id as
                 * threadId. For user "X" and thread 7 it gives {"currentUserId":"X","threadId":7}.
                 * GlobalParameter.mCurrentUser must not be null; the click handler checks this
                 * before calling.
                 */
                private void praise(int threadId) {
                    DataLoader mDataLoader = new DataLoader(mContext, 1, "http://203.0.113.10:8088/Handler/MicroBlog.ashx",
                            HttpRequest.HttpMethod.POST);
                    // Results of this request come back to onCompletedSucceed or onCompletedFailed
                    // below.
                    mDataLoader.setOnCompletedListerner(this);
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("calltype", "3");
                    params.addQueryStringParameter(
                            "jsonParm",
                            "{\"currentUserId\":" + "\"" + GlobalParameter.mCurrentUser.getPhoneNumber() + "\",\"threadId\":" + threadId + "}"
                    );
       mDataLoader.setRequestParams(params);
       mDataLoader.startLoading();

            }

                @Override
                public void onCompletedSucceed(int id, String result) {
                   }

                @Override
                public void onCompletedFailed(int id, String result) {

                }


                                /**
                                 * Caches a row's child views once per inflated row; a reused row
                                 * gets it back from the view tag.
                                 */
                                private class ViewHolder {
                                    private LinearLayout img_head;
                                    private TextView nickname;
                                    private TextView time;
                                    private TextView blognote;
                                    private GridView gv_img;

                                    private TextView district;
                                    private TextView goodnumber;
                                    private TextView commentnumber;
                                    private RelativeLayout rl_main;
                                    private LinearLayout ll_good;
                                private ImageView iv_good;
        }
}
