/*
 * A titled multi-select grid. init inflates the layout and applies an optional image and title
 * from XML attributes, and setGridViewData binds a list of TripRecommendItemEntity to the grid.
 * Each tap toggles that item's selection. getCheckedList then turns the selected items, in the
 * order they were selected, into a JSON array of Name/Code objects. setGridViewData must run
 * before getCheckedList, because the adapter it creates holds the selection.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         类说明：
主要功能说明的布局
 */
public class JourneyNotMissView extends LinearLayout {
    private TextView mJourneyName;
    private ImageView mJourneyImage;
    private Context mContext;
    private ScrollViewWithGridView mJourneyGridView;
    private NotMissAdapter mNotMissAdapter;
    
    public JourneyNotMissView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public JourneyNotMissView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JourneyNotMissView(Context context) {
        super(context);
        init(context, null);
    }
    
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.trip_not_miss_view, 
                this, true);
        mJourneyImage = (ImageView) this.findViewById(R.id.journey_not_miss_image);
        mJourneyName = (TextView) this.findViewById(R.id.journey_not_miss_name);
        mJourneyGridView = (ScrollViewWithGridView) this.findViewById(R.id.not_miss_grid);
        
        // Attributes are read only when the view is inflated from XML; with null attrs the image
        // and title stay as the layout defines them.
        TypedArray typedArray = null;
        if(null != attrs) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.journeyNotMissView);
            // 第一个属性为图片，第二个属性为标题
            if(typedArray.hasValue(0)) {
                Drawable d = typedArray.getDrawable(0);
                mJourneyImage.setImageDrawable(d);
            }
            if(typedArray.hasValue(1)) {
                String name = typedArray.getString(1);
                mJourneyName.setText(name);
            }
            // recycle returns the TypedArray to the framework's pool, so it must not be read after
            // this call.
            typedArray.recycle();
        }
    }
    
    /**
     * 
     * 给grid控件赋值
     * @param list
     */
    public void setGridViewData(ArrayList<TripRecommendItemEntity> list) {
        // A fresh adapter is made on each call, so any earlier selection is dropped when new data
        // is set.
        mNotMissAdapter = new NotMissAdapter(mContext, list);
        mJourneyGridView.setAdapter(mNotMissAdapter);
        mJourneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
               mNotMissAdapter.clickItem(position);
            }
        });
    }
    
    /**
     * 
     * 获取用户已经选中的项目
     * @return
     */
    public JSONArray getCheckedList() {
        // Returns null, not an empty array, when nothing is selected, so callers must check for
        // null.
        JSONArray jsonTypeArray = null;
        ArrayList<TripRecommendItemEntity> checkList = mNotMissAdapter.getCheckedList();
        int itemCount = checkList.size();
        if(itemCount > 0) {
            jsonTypeArray = new JSONArray();
            for(int i = 0; i < itemCount; i++) {
                TripRecommendItemEntity entity = checkList.get(i);
                if(entity != null){
                    JSONObject type = new JSONObject();
                    // A JSONException is printed and only that item is skipped; the remaining
                    // items are still added.
                    try {
                        type.put("Name", entity.getName());
                        type.put("Code", entity.getCode());
                        jsonTypeArray.put(type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonTypeArray;
    }
    
    private class NotMissAdapter extends BaseAdapter {
        private Context mContext;
        private List<TripRecommendItemEntity> mNotMissList;
        private LayoutInflater mInflater;
        /**
         * Selected positions are stored as decimal strings. Each position appears at most once,
         * because clickItem removes it if it is already present.
         */
        private ArrayList<String> mSelectedList;

        public NotMissAdapter(Context context, List<TripRecommendItemEntity> list) {
            mContext = context;
            mNotMissList = list;
            mInflater = LayoutInflater.from(mContext);
            mSelectedList = new ArrayList<String>();
        }
        
        /**
         * 点击子项后
         * @param position
         */
        public void clickItem(int position) {
            // Toggle example: a first tap on position 3 adds "3" and a second tap removes it.
            // notifyDataSetChanged then redraws the grid so the check image follows.
            if(mSelectedList.contains(String.valueOf(position))) {
                mSelectedList.remove(String.valueOf(position));
            } else {
                mSelectedList.add(String.valueOf(position));
            }
            this.notifyDataSetChanged();
        }
        
        /**
         * 获取选择列表
         * @return
         */
        public ArrayList<TripRecommendItemEntity> getCheckedList() {
            ArrayList<TripRecommendItemEntity> list = new ArrayList<TripRecommendItemEntity>();
            for(String n : mSelectedList) {
                // Parses each stored string back into an index into the list this adapter was
                // given; the order follows selection order, not grid order.
                list.add(mNotMissList.get(Integer.valueOf(n)));
            }
            return list;
        }

        @Override
        public int getCount() {
            return mNotMissList == null ? 0 : mNotMissList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotMissList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered, and both child views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.adapter_trip_not_miss_item, null);
            }

            ImageView check = (ImageView) convertView.findViewById(R.id.check_image);
            TextView tv = (TextView) convertView.findViewById(R.id.not_miss_name_tv);
            // 设置文本和图片，然后返回这个View，用于ListView的Item的展示
            tv.setText(mNotMissList.get(position).getName());
            // Both branches set the state, because a recycled row may still carry the previous
            // item's selection.
            if(mSelectedList.contains(String.valueOf(position))) {
                check.setSelected(true);
            } else {
                check.setSelected(false);
            }

            return convertView;
        }
    }
}
