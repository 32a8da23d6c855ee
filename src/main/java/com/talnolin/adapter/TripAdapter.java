/*
 * Renders a flattened itinerary where each entry is either a day header (isParentTitle "1") or a
 * stop. A stop row shows its name, a type icon picked by code prefix, a price, opening or play
 * time, a thumbnail, and an optional bus strip leading to the next stop. Tapping a bus strip that
 * has bus info opens a map navigation screen from this stop to the next. Tapping a stop's details
 * sends a DataLoader request carrying the stop code. On success, onCompletedSucceed opens the
 * detail screen that matches the code prefix. mOnClickCode is the state shared between that click
 * handler and the completion callback.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.EntertainmentDetailActivity;
import com.talnolin.travel.FoodDetailActivity;
import com.talnolin.travel.HotelDetailActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.travel.SpecialtyDetailActivity;
import com.talnolin.travel.map.ASNavigationActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class TripAdapter extends BaseObjectListAdapter implements
        DataLoader.OnCompletedListener {
    private Resources mResources;

    /**
     * A single span instance, built once and reused to colour the amount part of every price
     * string.
     */
    private ForegroundColorSpan mColorSpan;

    /**
     * Holds the code of the most recently tapped stop, and is set again to the completed stop's
     * code just before it is read when that load completes. A second tap before the first load
     * finishes overwrites it.
     */
    private String mOnClickCode;

    public TripAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
        mColorSpan = new ForegroundColorSpan(
                mResources.getColor(R.color.v_color_2));

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found only on first inflation and then cached in the tag, so each bind must
        // set every field a recycled row could carry over.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_trip, null);
            holder = new ViewHolder();
            holder.dayLayout = (RelativeLayout) convertView
                    .findViewById(R.id.day_layout);
            holder.day = (TextView) convertView.findViewById(R.id.journey_day);
            holder.journeyDetailsLayout = (LinearLayout) convertView
                    .findViewById(R.id.scenic_layout);
            holder.topDivider = (View) convertView
                    .findViewById(R.id.day_layout_top_divider);
            holder.journeyTypeImage = (ImageView) convertView
                    .findViewById(R.id.scenic_layout_image);
            holder.bottomDivider = (View) convertView
                    .findViewById(R.id.scenic_layout_bottom_divider);
            holder.journeyName = (TextView) convertView
                    .findViewById(R.id.scenic_name);
            holder.journeyPlayTime = (TextView) convertView
                    .findViewById(R.id.play_time);
            holder.journeyPrice = (TextView) convertView
                    .findViewById(R.id.scenic_price);
            holder.journeySummary = (TextView) convertView
                    .findViewById(R.id.scenic_summary);
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.busLayout = (RelativeLayout) convertView
                    .findViewById(R.id.bus_layout);
            holder.busInfo = (TextView) convertView.findViewById(R.id.bus_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JourneyItemEntity journeyItem = (JourneyItemEntity) mDatas
                .get(position);
        if (journeyItem != null) {
            // Header rows hide the stop details and bus strip and show only the day number and
            // name.
            if ("1".equals(journeyItem.getIsParentTitle())) {// 这是天数标题
                holder.dayLayout.setVisibility(View.VISIBLE);
                holder.day.setText("第" + journeyItem.getDay() + "天   ( "
                        + journeyItem.getName() + " ) ");
                holder.journeyDetailsLayout.setVisibility(View.GONE);
                holder.busLayout.setVisibility(View.GONE);
                // The first row's top divider is made INVISIBLE rather than GONE, so it keeps its
                // space while the list does not start with a line.
                if (position == 0) {
                    holder.topDivider.setVisibility(View.INVISIBLE);
                } else {
                    holder.topDivider.setVisibility(View.VISIBLE);
                }

            } else {// 这是旅程项
                holder.dayLayout.setVisibility(View.GONE);
                holder.journeyDetailsLayout.setVisibility(View.VISIBLE);
                holder.journeyName.setText(journeyItem.getName());
                // The last entry has no following item, so the bus strip is hidden and
                // get(position + 1) is never reached past the end of the list.
                if (position == (mDatas.size() - 1)) {
                    holder.busLayout.setVisibility(View.GONE);
                } else {
                    final JourneyItemEntity nextJourneyItem = (JourneyItemEntity) mDatas
                            .get(position + 1);
                    // The strip appears only between two stops: this entry must be marked "0" and
                    // the next must not be a day header. Any other isParentTitle value on this
                    // entry also hides it.
                    if ("0".equals(journeyItem.getIsParentTitle())
                            && !"1".equals(nextJourneyItem.getIsParentTitle())) {
                        String busInfo = journeyItem.getBusInfo();
                        if (TextUtils.isEmpty(busInfo)) {
                            busInfo = "暂无公交信息";
                            // The listener is cleared so a recycled row cannot keep an earlier
                            // item's map click while showing the placeholder text.
                            holder.busLayout.setOnClickListener(null);
                        } else {
                            holder.busLayout
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The anonymous listener captures the final
                                            // journeyItem and nextJourneyItem of this bind, so it
                                            // uses the pair shown at the time of binding.
                                            go2MapForTwo(journeyItem,
                                                    nextJourneyItem);
                                        }
                                    });
                        }
                        holder.busLayout.setVisibility(View.VISIBLE);
                        holder.busInfo.setText(busInfo);
                    } else {
                        holder.busLayout.setVisibility(View.GONE);
                    }
                }
                String price = journeyItem.getPlayCost();
                // This is an exact string match. A cost of "0.00" shows the no_price text, while
                // "0" or "0.0" falls through to the formatted branch.
                if("0.00".equals(price)) {
                    price = mResources.getString(R.string.no_price);
                    holder.journeyPrice.setText(price);
                } else {
                    // For a cost of "120.00" the text becomes "￥120.00/人". The "/" sits at index
                    // 7, so the colour span covers [0,7), the currency sign and amount, and leaves
                    // "/人" in the default colour.
                    price = "￥" + journeyItem.getPlayCost() + "/人";
                    SpannableStringBuilder priceSB = new SpannableStringBuilder(
                            price);
                    int index = price.indexOf("/");
                    priceSB.setSpan(mColorSpan, 0, index,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.journeyPrice.setText(priceSB);
                }
                String time4open = journeyItem.getTime4open();
                // An empty opening time is replaced with the all-day text before it is used by any
                // of the non-scenic branches below.
                if (time4open.equals("")) {
                    time4open = "全天";
                }
                // Visibility is reset here because the SD/SQ branch sets the price INVISIBLE.
                // Without this reset, a recycled row from such a stop would keep its price hidden
                // for other types.
                holder.journeyPrice.setVisibility(View.VISIBLE);
                // 现在的类型包括:酒店 code开头JD, 餐饮 code 开头 CT, 景区 JQ, 商圈 SD&SQ, 娱乐 YL
                if (journeyItem.getCode().startsWith("JQ")) {
                    holder.journeyPlayTime
                            .setText("游玩时间:" + journeyItem.getPlayTime() + "小时");
                    holder.journeyTypeImage
                            .setImageResource(R.drawable.icon_plan_since);
                } else if (journeyItem.getCode().startsWith("JD")) {
                    holder.journeyPlayTime.setText("营业时间:" + time4open);
                    holder.journeyTypeImage
                            .setImageResource(R.drawable.icon_plan_hotel);
                } else if (journeyItem.getCode().startsWith("CT")) {
                    holder.journeyPlayTime.setText("营业时间:" + time4open);
                    holder.journeyTypeImage
                            .setImageResource(R.drawable.icon_plan_food);

                } else if (journeyItem.getCode().startsWith("YL")) {
                    holder.journeyPlayTime.setText("营业时间:" + time4open);
                    holder.journeyTypeImage
                            .setImageResource(R.drawable.icon_plan_amusement);
                } else if (journeyItem.getCode().startsWith("SD")
                        || journeyItem.getCode().startsWith("SQ")) {
                    holder.journeyPlayTime.setText("营业时间:" + time4open);
                    holder.journeyPrice.setVisibility(View.INVISIBLE);
                    holder.journeyTypeImage
                            .setImageResource(R.drawable.icon_plan_business);
                }
                // 重用布局中图片的缩略图
                holder.imageLayout.removeAllViews();
                SimpleDraweeView imageView = new SimpleDraweeView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setAspectRatio(2.0f);
                GenericDraweeHierarchy ghb = Utils
                        .getDefaultDraweeHierarchy(mResources);
                imageView.setHierarchy(ghb);

                String imageUrl = journeyItem.getImageUrl();
                Uri uri = Uri.parse(imageUrl);
                // Fresco自带图片加载完成提示加载
                imageView.setImageURI(uri);
                holder.imageLayout.addView(imageView);
                holder.journeyDetailsLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Records the tapped stop so the shared completion callback knows
                                // which detail screen to open.
                                mOnClickCode = journeyItem.getCode();
                                DataLoader dataLoader = new DataLoader(mContext,0,
                                        "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
                                // The wrapper sets mOnClickCode back to this row's code just
                                // before delegating, so the screen opened matches the stop whose
                                // request completed. Failure delegates to an empty handler.
                                dataLoader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {
                                    @Override
                                    public void onCompletedSucceed(int id, String result) {
                                        mOnClickCode = journeyItem.getCode();
                                        TripAdapter.this.onCompletedSucceed(id, result);
                                    }

                                    @Override
                                    public void onCompletedFailed(int id, String result) {
                                        TripAdapter.this.onCompletedFailed(id, result);
                                    }
                                });
                                RequestParams params = new RequestParams();
                                // The request sends the call type and the stop code as the
                                // jsonParm query parameter.
                                params.addQueryStringParameter("calltype", "T_10");
                                params.addQueryStringParameter("jsonParm", journeyItem.getCode());
                                dataLoader.setRequestParams(params);
                                dataLoader.startLoading(true);
                            }
                        });
            }
            // This runs for header and stop rows alike, because it sits outside the header/stop
            // branch.
            holder.journeySummary.setText("地址：" + journeyItem.getPlayAddress()
                    + "\n" + "电话：" + journeyItem.getPhone());
        }
        return convertView;
    }

    /**
     * 跳转到地图界面展示公交路线
     */
    private void go2MapForTwo(JourneyItemEntity item,
            JourneyItemEntity nextItem) {
        // Longitude is sent as X and latitude as Y for both endpoints, together with a fixed city
        // name extra.
        Intent intent = new Intent(mContext, ASNavigationActivity.class);
        intent.putExtra("fromPointX", item.getLongitude());
        intent.putExtra("fromPointY", item.getLatitude());
        intent.putExtra("toPointX", nextItem.getLongitude());
        intent.putExtra("toPointY", nextItem.getLatitude());
        intent.putExtra("city_name", "野三坡");
        mContext.startActivity(intent);
    }

    // 跳转到相关详情界面
    @Override
    public void onCompletedSucceed(int id, String result) {
        // The id and response body are ignored. Only the prefix of mOnClickCode selects the
        // screen, using the same prefixes as getView, and an unmatched prefix opens nothing. The
        // code is passed on under the "code" extra.
        if (mOnClickCode.startsWith("JQ")) {
            Intent intent = new Intent(mContext, ScenicDetailActivity.class);
            intent.putExtra("code", mOnClickCode);
            mContext.startActivity(intent);
        } else if (mOnClickCode.startsWith("JD")) {
            Intent intent = new Intent(mContext, HotelDetailActivity.class);
            intent.putExtra("code", mOnClickCode);
            mContext.startActivity(intent);

        } else if (mOnClickCode.startsWith("CT")) {
            Intent intent = new Intent(mContext, FoodDetailActivity.class);
            intent.putExtra("code", mOnClickCode);
            mContext.startActivity(intent);

        } else if (mOnClickCode.startsWith("YL")) {
            Intent intent = new Intent(mContext,
                    EntertainmentDetailActivity.class);
            intent.putExtra("code", mOnClickCode);
            mContext.startActivity(intent);

        } else if (mOnClickCode.startsWith("SD")
                || mOnClickCode.startsWith("SQ")) {
            Intent intent = new Intent(mContext, SpecialtyDetailActivity.class);
            intent.putExtra("code", mOnClickCode);
            mContext.startActivity(intent);
        }

    }

    /**
     * A failed load does nothing, so the user stays on the list.
     */
    @Override
    public void onCompletedFailed(int id, String result) {
    }

    /**
     * One holder per inflated row, kept in the row's tag.
     */
    class ViewHolder {
        RelativeLayout dayLayout;
        TextView day;
        LinearLayout journeyDetailsLayout;
        RelativeLayout busLayout;
        View topDivider;
        ImageView journeyTypeImage;
        View bottomDivider;
        TextView journeyName;
        TextView journeyPlayTime;
        TextView journeyPrice;
        TextView journeySummary;
        TextView busInfo;
        LinearLayout imageLayout;
    }
}
