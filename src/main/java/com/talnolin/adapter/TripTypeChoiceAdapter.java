/*
 * A multi-select list of trip types, keyed by name. The selection is the list passed to the
 * constructor, stored by reference, so the caller's list changes as items are toggled.
 * getSelectedList returns that same list. clickItem toggles a name and refreshes the list, and
 * getView marks the rows whose names are selected.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class TripTypeChoiceAdapter extends BaseObjectListAdapter {
    private ArrayList<String> mSelectedList;

    public TripTypeChoiceAdapter(Context context, List<? extends Entity> datas,ArrayList<String> currentList) {
        super(context, datas);
        mSelectedList = currentList;
    }

    /**
     * Toggles the name at this position. The contains check keeps a name from being added twice,
     * and items sharing a name toggle together. notifyDataSetChanged rebinds the visible rows so
     * the check marks follow.
     */
    public void clickItem(int position) {
        TripRecommendItemEntity item = (TripRecommendItemEntity) mDatas
                .get(position);
        String name = item.getName();
        if (mSelectedList.contains(name)) {
            mSelectedList.remove(String.valueOf(name));
        } else {
            mSelectedList.add(name);
        }
        notifyDataSetChanged();
    }
    
    public ArrayList<String> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so both child views are looked up on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_trip_type_choice,
                    null);
        }
        TextView typeText = (TextView) convertView.findViewById(R.id.type_tv);
        ImageView checkImage = (ImageView) convertView
                .findViewById(R.id.check_image);
        TripRecommendItemEntity item = (TripRecommendItemEntity) mDatas
                .get(position);
        String name = item.getName();
        typeText.setText(name);

        // Both views' selected state is set in each branch, so a recycled row never keeps a
        // previous item's checked look.
        if (mSelectedList.contains(name)) {
            checkImage.setSelected(true);
            typeText.setSelected(true);
        } else {
            checkImage.setSelected(false);
            typeText.setSelected(false);
        }
        return convertView;
    }
}
