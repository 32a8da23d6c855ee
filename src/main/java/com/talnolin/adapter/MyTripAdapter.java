/*
 * Shows a user's trips (JourneyEntity) as rows with an image, name, start day, code, joined
 * attraction list and day count, and adds a management bar to each row in edit mode. toEditMode
 * sets a flag and redraws. In edit mode, the date, name and delete buttons record the row's
 * position in mOprationPos and pass the trip id to the EditTrip listener. When the host later
 * reports the outcome through onComplete, the adapter changes the item at that recorded position,
 * so each onComplete must follow the click that set it. Deleting the last trip calls deleteToEmpty
 * instead of redrawing.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyEntity;
import com.talnolin.travel.MyTripListActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.TextViewWithLeftIcon;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class MyTripAdapter extends BaseObjectListAdapter implements MyTripListActivity.EditTripComplete {

    /**
     * True while rows show the management bar; getView reads it on every bind.
     */
    private boolean mIsEdit;

    private Resources mResources;
    private int mWidth;

    /**
     * Position of the row whose management button was clicked last. onComplete uses it to find the
     * item to update or remove.
     */
    private int mOprationPos;

    public MyTripAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
        // The image width is a fifth of the screen width, so 1080 pixels gives 216; integer
        // division drops the remainder.
        mWidth = Utils.getScreenWidth(context) / 5;
    }

    /**
     * 切换列表的编辑状态
     *
     * @param mode true，进入编辑状态，false退出编辑状态
     */
    public void toEditMode(boolean mode) {
        // notifyDataSetChanged makes each visible row run getView again, which shows or hides the
        // bar according to the new flag.
        mIsEdit = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_my_trip, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);

            holder.startTimeTv = (TextView) convertView
                    .findViewById(R.id.start_time_tv);
            holder.tripDescTv = (TextView) convertView
                    .findViewById(R.id.trip_summary_tv);
            holder.daysTv = (TextView) convertView
                    .findViewById(R.id.trip_days_tv);

            holder.managerLayout = (LinearLayout) convertView
                    .findViewById(R.id.manager_layout);

            holder.editDateTv = (TextViewWithLeftIcon) convertView
                    .findViewById(R.id.update_start_date_tv);
            holder.editNameTv = (TextViewWithLeftIcon) convertView
                    .findViewById(R.id.update_trip_name_tv);
            holder.deleteTv = (TextViewWithLeftIcon) convertView
                    .findViewById(R.id.delete_trip_tv);

            holder.codeTv = (TextView) convertView.findViewById(R.id.tv_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires every element to be a JourneyEntity.
        final JourneyEntity item = (JourneyEntity) mDatas.get(position);
        if (item != null) {
            // The old image is removed before a fresh drawee view is added, so a recycled row
            // holds only one image.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils
                    .getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(item.getImageUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            holder.titleTv.setText(item.getName());
            // The start day is passed as the argument of the journey_time_string format resource.
            holder.startTimeTv.setText(mResources.getString(R.string.journey_time_string, item.getBeginDay()));

            holder.codeTv.setText(String.valueOf(item.getCode()));
            // 景点列表
            StringBuilder journeys = new StringBuilder();
            ArrayList<String> journeyList = item.getJourneyList();
            // A null list would throw here. An empty list leaves the summary blank.
            int size = journeyList.size();
            for (int i = 0; i < size; i++) {
                journeys.append(journeyList.get(i));
                // The divider goes only between entries, so ["A","B","C"] becomes A, divider, B,
                // divider, C, with nothing after the last.
                if (i != size-1) {
                    journeys.append(mContext.getResources().getString(
                            R.string.journey_list_divider));
                }
            }
            holder.tripDescTv.setText(journeys.toString());
            holder.daysTv.setText(mContext.getResources().getString(R.string.days_string, item.getDays()));

            // 进入编辑模式之后，显示相应的管理栏，否则隐藏
            if (mIsEdit) {
                holder.managerLayout.setVisibility(View.VISIBLE);
                // The listeners are set again on each bind and replace those of the row's previous
                // item, so a click acts on the position and item captured here.
                holder.editDateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is saved before the listener is called, so the matching
                        // onComplete changes this row.
                        mOprationPos = position;
                        if (mEditTripListener!=null) {
                            mEditTripListener.editTripDate(item.getId(), item.getBeginDay());
                        }
                    }
                });

                holder.editNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOprationPos = position;
                        if (mEditTripListener!=null) {
                            mEditTripListener.editTripName(item.getId(), item.getName());
                        }
                    }
                });

                holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOprationPos = position;
                        if (mEditTripListener!=null) {
                            mEditTripListener.deleteTrip(item.getId());
                        }
                    }
                });
            } else {
                // Rows bound outside edit mode hide the bar. Their old listeners stay attached but
                // cannot be clicked while hidden.
                holder.managerLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView     titleTv;
        TextView     startTimeTv; // 行程开始日期
        TextView     tripDescTv;  // 行程景点列表
        TextView     daysTv;      // 行程天数

        LinearLayout managerLayout;      // 编辑模式下的管理栏
        TextViewWithLeftIcon editDateTv;       // 修改日期
        TextViewWithLeftIcon editNameTv;       // 修改名称
        TextViewWithLeftIcon deleteTv;         // 删除
        TextView codeTv;
    }

    /**
     * Receives edit requests and the deleteToEmpty notice. While it is null, a click only records
     * the position.
     */
    private EditTrip mEditTripListener;

    public void setEditTripListener(EditTrip l) {
        mEditTripListener = l;
    }

    /**
     * Any type other than 2, 3 or 4 is ignored. For types 2 and 3, result becomes the new begin
     * day or name of the item at mOprationPos.
     */
    @Override
    public void onComplete(int type, String result) {
        switch (type) {
            case 2:
                // 修改日期成功
                JourneyEntity trip = (JourneyEntity) mDatas.get(mOprationPos);
                trip.setBeginDay(result);
                notifyDataSetChanged();
                break;
            case 3:
                // 修改名称成功
                JourneyEntity trip2 = (JourneyEntity) mDatas.get(mOprationPos);
                trip2.setName(result);
                notifyDataSetChanged();
                break;
            case 4:
                // 删除成功
                mDatas.remove(mOprationPos);
                // When the removal leaves the list empty, the adapter does not redraw and hands
                // off to the listener's deleteToEmpty.
                if (mDatas.size()!=0) {
                    notifyDataSetChanged();
                } else if (mEditTripListener!=null) {
                    mEditTripListener.deleteToEmpty();
                }
                break;
        }
    }

    /**
     * Callbacks from the management bar to its host. The first three carry the trip id, plus the
     * current date or name where one applies. deleteToEmpty reports that the last trip was
     * removed.
     */
    public interface EditTrip {

        void editTripDate(String tripId, String tripDate);

        void editTripName(String tripId, String tripName);

        void deleteTrip(String tripId);

        void deleteToEmpty();
    }
}
