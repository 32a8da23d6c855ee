/*
 * Binds order entities to list rows, one row per order, and reuses each inflated row through a
 * ViewHolder kept in its tag. For each order, getView rebuilds the thumbnail and fills in the
 * title and a price whose amount part is recoloured. It also sets an order number and a date line,
 * whose labels depend on the order type given to the constructor, and a status label chosen from
 * the numeric status code. The type stays fixed for the adapter's life, so one adapter serves one
 * kind of order list.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.OrderEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class OrderAdapter extends BaseObjectListAdapter {

    private int mWidth;
    /**
     * Field initializers run right after the super constructor returns, so this reads mContext as
     * BaseObjectListAdapter's constructor left it.
     */
    private Resources mResources = mContext.getResources();
    /**
     * Order kind. Values 2, 3, 18 and 20 pick their own date label and order-number string in
     * getView; any other value, including this default 0, keeps the first pair.
     */
    private int mType = 0;

    public OrderAdapter(Context context,
                        List<? extends Entity> datas, int type) {
        super(context, datas);
        // Each thumbnail is a third of the screen width, e.g. a 1080 px wide screen gives 360 px.
        mWidth = Utils.getScreenWidth(context)
                / 3;
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder tag; later binds then skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_order, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.numberTv = (TextView) convertView
                    .findViewById(R.id.number_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.statusTv = (TextView) convertView
                    .findViewById(R.id.status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a recycled row keeps whatever the previous item put
        // in it.
        OrderEntity mOderEntity = (OrderEntity) mDatas.get(position);
        if (mOderEntity != null) {
            // The image container is cleared before a fresh image view is added; otherwise each
            // rebind of a recycled row would stack another thumbnail.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            // Fresco's aspect ratio is width over height, so a 360 px wide image is about 270 px
            // tall.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(mOderEntity.getImageUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            holder.titleTv.setText(mOderEntity.getOrderName());
            String price = mResources.getString(R.string.order_sum_price_string,
                    mOderEntity.getSumPrice());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    mResources.getColor(R.color.v_color_2));
            SpannableStringBuilder builder = new SpannableStringBuilder(price);
            // Colours only the text after the first full-width colon, i.e. the amount. If the
            // formatted string has no such colon, indexOf gives -1, the span starts at 0 and the
            // whole string is coloured.
            builder.setSpan(colorSpan, price.indexOf("：") + 1, price.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTv.setText(builder);
            String time = mOderEntity.getOrderValidDateS();
            // This label and the scenic number string below are kept for any mType value not
            // matched by the branches.
            String timeInfo = "游玩时间";
            String orderNumber = mResources.getString(
                    R.string.order_number_scenic_string,
                    mOderEntity.getOrderNumber());
            // Types 2 and 18 share the hotel number string and types 3 and 20 share the line one;
            // within each pair only the date label differs.
            if (mType == 2) {
                timeInfo = "入住时间";
                orderNumber = mResources.getString(
                        R.string.order_number_hotel_string,
                        mOderEntity.getOrderNumber());
            } else if (mType == 3) {
                timeInfo = "发团时间";
                orderNumber = mResources.getString(
                        R.string.order_number_line_string,
                        mOderEntity.getOrderNumber());
            } else if (mType == 20) {
                timeInfo = "团餐日期";
                orderNumber = mResources.getString(
                        R.string.order_number_line_string,
                        mOderEntity.getOrderNumber());
            } else if (mType == 18) {
                timeInfo = "会议日期";
                orderNumber = mResources.getString(
                        R.string.order_number_hotel_string,
                        mOderEntity.getOrderNumber());
            }
            // Midnight times are dropped: the cut ends one character before where "0:00:00"
            // starts, so for " 00:00:00" it stops before the whole time and keeps the space in
            // front. Any time containing that text, such as 10:00:00 or 20:00:00, is cut the same
            // way and loses its whole time part.
            if (!TextUtils.isEmpty(time)) {
                if (time.contains("0:00:00")) {
                    time = time.substring(0, time.indexOf("0:00:00") - 1);
                }
            }
            holder.numberTv.setText(orderNumber);
            // The format string takes the type's date label and the possibly trimmed date; a null
            // or empty date is passed through unchanged.
            holder.timeTv.setText(mResources.getString(
                    R.string.order_time_string, timeInfo, time));
            // Codes 1 to 25, 30 and 40 each map to a fixed label in the switch below.
            int status = Integer.valueOf(mOderEntity.getStatus());
            switch (status) {
                case 1:
                    holder.statusTv.setText("待确认");
                    break;
                case 2:
                    holder.statusTv.setText("待付款");
                    break;
                case 3:
                    holder.statusTv.setText("已取消");
                    break;
                case 4:
                    holder.statusTv.setText("已支付");
                    break;
                case 5:
                    holder.statusTv.setText("出票中");
                    break;
                case 6:
                    holder.statusTv.setText("未消费");
                    break;
                case 7:
                    holder.statusTv.setText("已消费");
                    break;
                case 8:
                    holder.statusTv.setText("退款申请中");
                    break;
                case 9:
                    holder.statusTv.setText("退款拒绝");
                    break;
                case 10:
                    holder.statusTv.setText("退款中");
                    break;
                case 11:
                    holder.statusTv.setText("已退款");
                    break;
                case 12:
                    holder.statusTv.setText("预支付成功");
                    break;
                case 13:
                    holder.statusTv.setText("已入住");
                    break;
                case 14:
                    holder.statusTv.setText("提前退房申请");
                    break;
                case 15:
                    holder.statusTv.setText("提前退房通过");
                    break;
                case 16:
                    holder.statusTv.setText("提前退房拒绝");
                    break;

                case 17:
                    holder.statusTv.setText("退货申请中");
                    break;
                case 18:
                    holder.statusTv.setText("已发货");
                    break;
                case 19:
                    holder.statusTv.setText("已签收");
                    break;
                case 20:
                    holder.statusTv.setText("退货同意");
                    break;
                case 21:
                    holder.statusTv.setText("退货中");
                    break;
                case 22:
                    holder.statusTv.setText("退款审核中");
                    break;
                case 23:
                    holder.statusTv.setText("退货拒绝");
                    break;
                case 24:
                    holder.statusTv.setText("财务退款中");
                    break;
                case 25:
                    holder.statusTv.setText("提前退房财务退款中");
                    break;

                case 30:
                    holder.statusTv.setText("部分退票中");
                    break;
                case 40:
                    holder.statusTv.setText("全额退款中");
                    break;
                // Unknown codes blank the label, which also clears text left behind by a recycled
                // row.
                default:
                    holder.statusTv.setText("");
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in each inflated row's tag.
     */
    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
        TextView numberTv;
        TextView priceTv;
        TextView timeTv;
        TextView statusTv;

    }

}
