/*
 * Binds one row per journey item, showing an image, a name, an address and an add button, and lets
 * taps add items to or remove them from a trip list that the caller hands in and later reads back
 * through getSelectedList. The add-button icon depends on two records: mExistList and
 * mExistCodeList hold the trip items and their codes, and mSelectedList holds the list positions
 * currently shown as selected. On bind, a row is marked selected when its code is in the trip. A
 * tap toggles the position and updates the trip list, asks the SelectedChangeLinstener whether an
 * add is allowed, and reports the new size to it.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class AddTripAdapter extends BaseObjectListAdapter {
    private LayoutInflater mInflater;

    /**
     * When this is null, a tap on an unselected row adds nothing, and no size is reported.
     */
    private SelectedChangeLinstener mNumberChangeLinstener;
    // 展示的list中的选取的位置
    private ArrayList<String> mSelectedList = new ArrayList<>();
    // 进入该activity时，已经选择的list,后面增删通过引用来操作
    private ArrayList<JourneyItemEntity> mExistList;
    /**
     * Kept in step with mExistList on each add and each successful remove. Binds check membership
     * by code rather than by object, so a row matches a trip item even when the two are different
     * instances.
     */
    private ArrayList<String> mExistCodeList;
    /**
     * Field initializers run after super(context, datas) returns, so this relies on mContext
     * having been set by the superclass constructor.
     */
    private Resources mResources = mContext.getResources();
    /**
     * One third of the screen width in pixels, used as the image width; for example, 1080 becomes
     * 360.
     */
    private int mWidth;

    /**
     * A non-null list is kept by reference, not copied, so taps change the caller's own list; it
     * must be an ArrayList or the cast throws ClassCastException. A null list gives a new empty
     * trip list owned by the adapter.
     */
    public AddTripAdapter(Context context, List<? extends Entity> datas, List<? extends Entity> list) {
        super(context, datas);
        mWidth = Utils.getScreenWidth(context)/3;
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            mExistList = (ArrayList) list;
        } else {
            mExistList = new ArrayList<>();
        }
        if (mExistList != null) {
            // Codes of the items already in the trip are captured once here. Items added or removed
            // later by taps update this list.
            mExistCodeList = new ArrayList<>();
            for (JourneyItemEntity item: mExistList) {
                mExistCodeList.add(item.getCode());
            }
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.iss_add_journey_listview_adapter, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.addBtn = (ImageView) convertView.findViewById(R.id.add_btn);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final JourneyItemEntity item = (JourneyItemEntity) mDatas.get(position);
        if(item != null){
            // A recycled row still holds the previous image view; without this step a second image
            // would be stacked beside it.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height is derived from width, for example 360 / 1.33 gives about 271 pixels.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(item.getImageUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);

            holder.name.setText(item.getName());
            holder.summary.setText(item.getPlayAddress());
            // Rows whose code is in the trip are marked selected when they are bound.
            if (mExistCodeList != null && mExistCodeList.contains(item.getCode())) {
                // 将已经加入行程的加入到 mSelectedList中
                if (!mSelectedList.contains(String.valueOf(position))) {
                    mSelectedList.add(String.valueOf(position));
                }
            }
            // add_btn改变图标
            if (mSelectedList.contains(String.valueOf(position))) {
                holder.addBtn.setImageResource(R.drawable.plan_pro_on);
            } else {
                holder.addBtn.setImageResource(R.drawable.plan_pro_unselect);
            }
            // A final copy is needed by the anonymous listener. The listener is replaced on every
            // bind, so a recycled row always acts on its current position and item.
            final ViewHolder viewHolder = holder;
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectedList.contains(String.valueOf(position))) {
                        // Items that were already in the trip arrive as copies, so remove(item)
                        // leaves them in the list; their code stays and the row is re-marked.
                        if (mExistList != null && mExistList.remove(item)) {
                            mExistCodeList.remove(item.getCode());
                        }
                        mSelectedList.remove(String.valueOf(position));
                        viewHolder.addBtn.setImageResource(R.drawable.plan_pro_unselect);
                    } else {
                        if (mNumberChangeLinstener != null) {
                            // canAdd receives the trip size before the add. If it returns false,
                            // nothing changes and only the toast is shown.
                            if (mNumberChangeLinstener.canAdd(mExistList.size())) {
                                if (mExistList != null) {
                                    mExistList.add(item);
                                }
                                mExistCodeList.add(item.getCode());
                                mSelectedList.add(String.valueOf(position));
                                viewHolder.addBtn.setImageResource(R.drawable.plan_pro_on);
                            } else {
                                Toast.makeText(mContext, "每天不能超过10个兴趣点", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // 添加或删除某个兴趣点，文字的提示变化
                    if (mNumberChangeLinstener != null) {
                        // Called after every tap while a listener is set, including a refused add,
                        // so the size passed may be unchanged.
                        mNumberChangeLinstener.onNumberChange(mExistList.size());
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // After a data change, stored positions may point at different items. Rows whose codes
        // are in the trip are re-marked on their next bind.
        super.notifyDataSetChanged();
        // 更新了数据，清空mSelectedList
        mSelectedList.clear();
    }

    /**
     * Returns the live trip list, which is the caller's own list when one was passed in. It
     * includes the items present at construction plus later adds, minus the removes that
     * succeeded.
     */
    public ArrayList<JourneyItemEntity> getSelectedList() {
        return mExistList;
    }

    public void setNumberChangeLinstener(SelectedChangeLinstener linstener) {
        mNumberChangeLinstener = linstener;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        public ImageView addBtn;
        public TextView name;
        public TextView summary;
    }

    /**
     * canAdd lets the host cap the trip size; onNumberChange receives the trip size after each
     * tap.
     */
    public interface SelectedChangeLinstener {
        void onNumberChange(int size);
        boolean canAdd(int size);
    }

}
