/*
 * Builds each row of a feed of FootEntity posts: the poster's round avatar, name, time, title and
 * like count, a show list collapsed to its first entry with an expand toggle, up to five comments,
 * and like and collect toggles. Tapping like or collect changes the icon and the entity at once,
 * then sends a GET through DataLoader with request id 1 to 4. onCompletedSucceed switches on that
 * id to choose a toast. Delete, edit and comment taps are passed by row position to listeners set
 * through the setters. Other taps open the detail, login or profile screens. One showList field is
 * shared by every row and by the expand toggles.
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
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.FootDetailActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.VisitorInfoActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acting as the DataLoader completion listener lets this adapter receive the results of all four
 * requests it starts, told apart by the id given to each DataLoader.
 */
public class FootAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener {
    /**
     * Holds the collapsed view of one row at a time: it is cleared and refilled with a post's
     * first show entry on each getView call and on each collapse tap.
     */
    private ArrayList<FootShowEntity> showList = new ArrayList<>();

    /**
     * Replaced with a new FootShowAdapter on every bind and every toggle, so it only ever refers
     * to the adapter created most recently.
     */
    private FootShowAdapter mShowAdapter;

    /**
     * These callbacks are optional; each tap handler checks for null before calling, so a tap with
     * no listener set does nothing.
     */
    private OnDelListener onDelListener;// 删除接口
    private OnEditListener onEditListener;
    private OnCancleCollectListener onCancleCollectListener;
    private OnCommentListener onCommentListener;


    public FootAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflation and the twenty-odd findViewById lookups happen only for a new row;
            // recycled rows get the cached holder back from the tag.
            convertView = mInflater.inflate(R.layout.adapter_foot, null);
            holder = new ViewHolder();
            holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tv_zk = (TextView) convertView.findViewById(R.id.tv_zk);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.praisenumber = (TextView) convertView.findViewById(R.id.tv_praise_num);
            holder.ll_route = (LinearLayout) convertView.findViewById(R.id.ll_route);
            holder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            holder.ll_collect = (LinearLayout) convertView.findViewById(R.id.ll_collect);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
            holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.lv_show = (LinearLayoutForListView) convertView.findViewById(R.id.lv_show);
            holder.lv_comment = (LinearLayoutForListView) convertView.findViewById(R.id.lv_comment);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.tv_mine_comment = (TextView) convertView.findViewById(R.id.tv_mine_comment);
            holder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
            holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every element must be a FootEntity, or the cast throws; a null element skips all
        // binding.
        final FootEntity foot = (FootEntity) mDatas.get(position);
        if (foot != null) {

            showList.clear();

            //判断，删除键的显示和隐藏
            if (GlobalParameter.mCurrentUser != null) {
                // getUserId() returns a String here while the current user's id is turned into one
                // by appending "", so both sides are compared as text; e.g. user 42 matches a post
                // whose user id is "42".
                if (foot.getUserId().equals(GlobalParameter.mCurrentUser.getUserId() + "")) {
                    holder.ll_del.setVisibility(View.VISIBLE);
                    holder.ll_collect.setVisibility(View.GONE);
                    holder.iv_edit.setVisibility(View.VISIBLE);
                    holder.tv_status.setVisibility(View.VISIBLE);
                    // The review status label is shown only on the viewer's own posts: 0 shows the
                    // pending text, 1 hides the label, 2 shows the rejected text.
                    if (foot.getStatus() == 0) {
                        //待审核
                        holder.tv_status.setText("待审核");
                    } else if (foot.getStatus() == 1) {
                        //通过
                        holder.tv_status.setVisibility(View.GONE);
                    } else if (foot.getStatus() == 2) {
                        //拒绝
                        holder.tv_status.setText("拒绝");
                    }


                    // Click listeners are set again on every bind because each one captures this
                    // bind's position and foot; a recycled row would otherwise act on the item it
                    // showed before.
                    holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onEditListener != null) {
                                onEditListener.onEdit(position);
                            }
                        }
                    });
                } else {
                    holder.ll_del.setVisibility(View.GONE);
                    holder.ll_collect.setVisibility(View.VISIBLE);
                    holder.iv_edit.setVisibility(View.GONE);
                    holder.tv_status.setVisibility(View.GONE);
                }
            }

            //设置头像
            SimpleDraweeView draweeview = new SimpleDraweeView(mContext);
            draweeview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A ratio of 1.0 keeps the avatar square, which circle rounding needs to come out as a
            // true circle.
            draweeview.setAspectRatio(1.0f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            ghb.setFadeDuration(300);
            ghb.setRoundingParams(roundingParams);
            draweeview.setHierarchy(ghb);
            String imageUrl = foot.getUserAvatar();
            draweeview.setImageURI(Uri.parse(imageUrl));
            holder.ll_head.removeAllViews();
            holder.ll_head.addView(draweeview);


            holder.nickname.setText(foot.getNickName());
            holder.time.setText(foot.getCreateTime());
            // The count is appended to "" to turn the number into text for setText; the like
            // handler later parses this text back with Integer.parseInt.
            holder.praisenumber.setText(foot.getLikeCount() + "");

            // A title that arrives as the literal text "null" is shown as an empty title instead
            // of that word.
            if (foot.getTilte().equals("null")) {
                holder.tv_title.setText("");
            } else {
                holder.tv_title.setText(foot.getTilte());
            }


            // Every bind starts collapsed: the label is reset to expand and the shared showList
            // holds at most the first show entry, or nothing if the post has none.
            holder.lv_show.removeAllViews();
            holder.tv_zk.setText("展开");
            if (foot.getShowlist().size() != 0) {
                showList.add(foot.getShowlist().get(0));
            }

            mShowAdapter = new FootShowAdapter(mContext, showList);
            holder.lv_show.setAdapter(mShowAdapter);


            //删除键
            holder.ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除操作
                    if (onDelListener != null) {
                        onDelListener.onDel(position);
                    }
                }
            });

            //评论图标
            holder.rl_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentListener != null) {
                        onCommentListener.onComment(position);
                    }
                }
            });

            // The tap handlers below read and update the row through this same holder, keeping the
            // label, icon tags and count text in step with what is on screen.
            ViewHolder holder1 = holder;
            //展开和收起点击事件
            holder.tv_zk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the expand state: collapsing rebuilds the list from the first item
                    // and sets the label to "展开" (expand), expanding shows the whole show list and
                    // sets "收起" (collapse). The state is read from the row's own label.
                    if ("收起".equals(holder1.tv_zk.getText().toString())) {
                        showList.clear();
                        if (foot.getShowlist().size() != 0) {
                            showList.add(foot.getShowlist().get(0));
                        }
                        holder1.lv_show.removeAllViews();
                        mShowAdapter = new FootShowAdapter(mContext, showList);
                        holder1.lv_show.setAdapter(mShowAdapter);
                        holder1.tv_zk.setText("展开");
                    } else {
                        holder1.lv_show.removeAllViews();
                        mShowAdapter = new FootShowAdapter(mContext, foot.getShowlist());
                        holder1.lv_show.setAdapter(mShowAdapter);
                        holder1.tv_zk.setText("收起");
                    }
                }
            });
            //评论
            if (foot.getCommentlist().size() == 0) {
                holder.ll_comment.setVisibility(View.GONE);
            } else {
                holder.ll_comment.setVisibility(View.VISIBLE);
            }
            //点击评论，跳转至足迹详情界面
            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the same extras that the ll_route tap sends;
                    // only "index" differs, 4 here against 1 there.
                    Intent intent = new Intent(mContext, FootDetailActivity.class);
                    intent.putExtra("code", foot.getCode());
                    intent.putExtra("imghead", foot.getUserAvatar());
                    intent.putExtra("phoneNumber", foot.getPhoneNumber());
                    intent.putExtra("index", 4); //进入评论界面
                    mContext.startActivity(intent);
                }
            });
            // The label always carries the full comment count, e.g. "更多评论(8)" for 8 comments, but
            // it is shown only when the list is cut below.
            holder.tv_mine_comment.setText("更多评论(" + Integer.toString(foot.getCommentlist().size()) + ")");
            ArrayList<FootCommentEntity> footCommentList = new ArrayList<>();
            // Only more than five comments cut the list to its first five and show the
            // more-comments label; exactly five are all listed, and the label is hidden.
            if (foot.getCommentlist().size() > 5) {
                footCommentList.addAll(foot.getCommentlist().subList(0, 5));
                holder.tv_mine_comment.setVisibility(View.VISIBLE);
            } else {
                footCommentList.addAll(foot.getCommentlist());
                holder.tv_mine_comment.setVisibility(View.GONE);
            }
            holder.lv_comment.removeAllViews();
            FootCommentAdapter mCommentAdapter = new FootCommentAdapter(mContext, footCommentList);
            holder.lv_comment.setAdapter(mCommentAdapter);


            //设置点赞图标
            if ((foot.getIsLike()) == 0) {
                holder.iv_praise.setImageResource(R.drawable.praise);
                holder.iv_praise.setTag(1);
            } else {
                holder.iv_praise.setImageResource(R.drawable.praise_on);
                holder.iv_praise.setTag(0);
            }
            //设置收藏图标
            if ((foot.getIsCollection()) == 0) {
                holder.iv_collect.setImageResource(R.drawable.collect);
                holder.iv_collect.setTag(1);
            } else {
                holder.iv_collect.setImageResource(R.drawable.collect_on);
                holder.iv_collect.setTag(0);
            }


            //点击【有内容】的足迹，跳转至足迹详情界面
            holder.ll_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FootDetailActivity.class);
                    intent.putExtra("code", foot.getCode());
                    intent.putExtra("imghead", foot.getUserAvatar());
                    intent.putExtra("phoneNumber", foot.getPhoneNumber());
                    intent.putExtra("index", 1);  //进入浏览界面
                    mContext.startActivity(intent);
                }
            });
            //点赞
            holder.ll_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalParameter.mCurrentUser != null) {
                        if (holder1.iv_praise.getTag().equals(1)) {
                            holder1.iv_praise.setImageResource(R.drawable.praise_on);
                            holder1.iv_praise.setTag(0);
                            // The new count comes from the text now on screen, not from the
                            // entity; e.g. "5" becomes "6" on like and "4" on unlike.
                            holder1.praisenumber.setText(Integer.parseInt(holder1.praisenumber.getText().toString()) + 1 + "");
                            foot.setIsLike(1);
                            foot.setLikeCount(foot.getLikeCount() + 1);
                            // Keeping the entity's isLike and likeCount in step means a later
                            // rebind of this row shows the same state as the tap just left.
                            praise(foot.getCode());
                        } else {
                            holder1.iv_praise.setImageResource(R.drawable.praise);
                            holder1.iv_praise.setTag(1);
                            holder1.praisenumber.setText(Integer.parseInt(holder1.praisenumber.getText().toString()) - 1 + "");
                            foot.setIsLike(0);
                            foot.setLikeCount(foot.getLikeCount() - 1);
                            praise_cancel(foot.getCode());
                        }

                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });
            //收藏
            holder.ll_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalParameter.mCurrentUser != null) {
                        if (holder1.iv_collect.getTag().equals(1)) {
                            holder1.iv_collect.setImageResource(R.drawable.collect_on);
                            holder1.iv_collect.setTag(0);
                            foot.setIsCollection(1);
                            collect(foot.getCode());
                        } else {
                            holder1.iv_collect.setImageResource(R.drawable.collect);
                            holder1.iv_collect.setTag(1);
                            foot.setIsCollection(0);
                            collect_cancel(foot.getCode());
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    //取消收藏的回调
                    if (onCancleCollectListener != null) {
                        onCancleCollectListener.onCancleCollect();
                    }
                }
            });

            //点击头像，跳转到个人信息页
            holder.ll_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GlobalParameter.mCurrentUser != null) {

                        Intent intent = new Intent(mContext, VisitorInfoActivity.class);
                        intent.putExtra("userId", foot.getUserId());
                        mContext.startActivity(intent);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });

        }
        return convertView;
    }

    //【点赞】
    private void praise(String code) {
        // Request id 1 makes onCompletedSucceed pick the like toasts; the same UpdateLike endpoint
        // serves unlike, with the flag changed.
        DataLoader mDataLoader = new DataLoader(mContext, 1, "http://203.0.113.10:8082/Api/Foot/UpdateLike", HttpRequest.HttpMethod.GET);

        mDataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();

        // Builds the payload by string concatenation; for code "A1" and user 7 it is
        // {ThemeCode:"A1",UserID:7,IsLike:1}. GlobalParameter.mCurrentUser must be set, which the
        // like handler checks before calling.
        String jsonParams = "{ThemeCode:" + "\"" + code + "\"" + ",UserID:" + GlobalParameter.mCurrentUser.getUserId() + ",IsLike:1}";
        params.addQueryStringParameter("jsonParams", jsonParams);

        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    //【点赞取消】
    private void praise_cancel(String code) {
        // Id 2 and IsLike:0 mark this as the unlike request to the same endpoint and to the
        // callback switch.
        DataLoader mDataLoader = new DataLoader(mContext, 2, "http://203.0.113.10:8082/Api/Foot/UpdateLike", HttpRequest.HttpMethod.GET);

        mDataLoader.setOnCompletedListerner(this);  //回调

        RequestParams params = new RequestParams();

        String jsonParams = "{ThemeCode:" + "\"" + code + "\"" + ",UserID:" + GlobalParameter.mCurrentUser.getUserId() + ",IsLike:0}";
        params.addQueryStringParameter("jsonParams", jsonParams);

        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    //【收藏】
    private void collect(String code) {
        // Id 3 and IsCollection:1 send a collect request to UpdateCollection; id 4 in
        // collect_cancel sends IsCollection:0 to the same endpoint.
        DataLoader mDataLoader = new DataLoader(mContext, 3, "http://203.0.113.10:8082/Api/Foot/UpdateCollection", HttpRequest.HttpMethod.GET);

        mDataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();

        // Same payload shape as the like request, with IsCollection in place of IsLike; e.g.
        // {ThemeCode:"A1",UserID:7,IsCollection:1}.
        String jsonParams = "{ThemeCode:" + "\"" + code + "\"" + ",UserID:" + GlobalParameter.mCurrentUser.getUserId() + ",IsCollection:1}";
        params.addQueryStringParameter("jsonParams", jsonParams);

        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    //【收藏取消】
    private void collect_cancel(String code) {
        DataLoader mDataLoader = new DataLoader(mContext, 4, "http://203.0.113.10:8082/Api/Foot/UpdateCollection", HttpRequest.HttpMethod.GET);

        mDataLoader.setOnCompletedListerner(this);  //回调

        RequestParams params = new RequestParams();

        String jsonParams = "{ThemeCode:" + "\"" + code + "\"" + ",UserID:" + GlobalParameter.mCurrentUser.getUserId() + ",IsCollection:0}";
        params.addQueryStringParameter("jsonParams", jsonParams);

        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    // 回调
    @Override
    public void onCompletedSucceed(int id, String result) {
        // The id is the one given to the DataLoader that finished: 1 like, 2 unlike, 3 collect, 4
        // uncollect; any other id is ignored.
        switch (id) {
            case 1:  //【点赞】回调
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo != null) {
                        // optInt returns 0 when "status" is missing, so a reply without that key
                        // also gets the success toast; any non-zero status gets the failure toast.
                        if (jo.optInt("status") == 0) {
                            Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:  //【点赞取消】回调
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo != null) {
                        if (jo.optInt("status") == 0) {
                            Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:  //【收藏】回调
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo != null) {
                        if (jo.optInt("status") == 0) {
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:  //【收藏取消】回调
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo != null) {
                        if (jo.optInt("status") == 0) {
                            Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCompletedFailed(int id, String result) {

    }

    /**
     * The owner registers here to handle deletes; the adapter only reports the tapped row's
     * position and does not remove anything from its list itself.
     */
    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    private class ViewHolder {
        private TextView nickname;
        private TextView time;
        private TextView tv_status; //审核状态
        private LinearLayout ll_head;
        private TextView tv_zk;
        private TextView tv_title;
        private TextView praisenumber;
        private LinearLayout ll_main;
        private LinearLayoutForListView lv_show;
        private LinearLayoutForListView lv_comment;
        private LinearLayout ll_comment;
        private TextView tv_mine_comment;

        private LinearLayout ll_del;        //删除键
        private ImageView iv_edit;
        private LinearLayout ll_route;
        private LinearLayout ll_praise;
        private LinearLayout ll_collect;
        private ImageView iv_praise;
        private ImageView iv_collect;
        private RelativeLayout rl_comment;
    }

    /**
     * Each callback reports the tapped row's adapter position, so the owner can look the item up
     * in the list it passed to the constructor.
     */
    public interface OnDelListener {
        void onDel(int position);
    }

    public interface OnEditListener {
        void onEdit(int position);
    }

    /**
     * Takes no arguments, so the owner is told that a collect tap happened but not which row or
     * which way it went.
     */
    public interface OnCancleCollectListener {
        void onCancleCollect();
    }

    public interface OnCommentListener {
        void onComment(int position);
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnCancleCollectListener(OnCancleCollectListener onCancleCollectListener) {
        this.onCancleCollectListener = onCancleCollectListener;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }
}
