/*
 * A dropdown filter bar: tapping the view opens a PopupWindow list of name/code options under it.
 * Choosing one updates the label and reports a one-entry map of request field to code through
 * CallBack. setType must run first: it fills mFilterData, either from the caller's list or from
 * fixed built-in option sets, and shows the first entry's name. The popup adapter reads that same
 * list, and getFilterCode turns the stored type into the map key. The indicator image shows a
 * collapse icon while the popup is open and switches back on dismiss.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *         类说明：筛选器布局
 */
public class JourneyFilterView extends LinearLayout {
    /**景点等级**/
    public static final int TYPE_SCENIC_LEVEL = 0;
    /**景点类型**/
    public static final int TYPE_SCENIC_TYPE = 1;
    /**宾馆星级**/
    public static final int TYPE_HOTEL_STAR = 2;
    /**宾馆价位**/
    public static final int TYPE_HOTEL_PRICE = 3;
    /**餐厅类型**/
    public static final int TYPE_RESTAURANT_TYPE = 4;
    /**餐厅区域**/
    public static final int TYPE_RESTAURANT_DISTRICT = 5;
    /**购物类型**/
    public static final int TYPE_SHOPPING_TYPE = 6;
    /**购物区域**/
    public static final int TYPE_SHOPPING_DISTRICT = 7;
    /**娱乐类型**/
    public static final int TYPE_FUN_TYPE = 8;
    /**娱乐区域**/
    public static final int TYPE_FUN_DISTRICT = 9;
    
    /** 景点等级-字段**/
    public static final String TYPE_SCENIC_LEVEL_CODE = "AttrRating";
    /** 景点类型-字段**/
    public static final String TYPE_SCENIC_TYPE_CODE = "AttrType";
    /** 宾馆星级-字段**/
    public static final String TYPE_HOTEL_STAR_CODE = "Star";
    /** 宾馆价位-字段**/
    public static final String TYPE_HOTEL_PRICE_CODE = "Price";
    /** 餐厅类型-字段**/
    public static final String TYPE_RESTAURANT_TYPE_CODE = "RestaurantType";
    /** 餐厅区域-字段**/
    public static final String TYPE_RESTAURANT_DISTRICT_CODE = "District";
    /** 购物类型-字段**/
    public static final String TYPE_SHOPPING_TYPE_CODE = "BusinessType";
    /** 购物区域-字段**/
    public static final String TYPE_SHOPPING_DISTRICT_CODE = "District";
    /** 娱乐类型-字段**/
    public static final String TYPE_FUN_TYPE_CODE = "EntertainmentType";
    /** 娱乐区域-字段**/
    public static final String TYPE_FUN_DISTRICT_CODE = "District";
    
    /**
     * A new window is built on every tap in showPopDialog, and the item-click handler dismisses
     * whichever instance is current.
     */
    private PopupWindow mPopupWindow = null;
    private ImageView mIndicateImage;
    private TextView mMessageTv;
    /**
     * Options shown in the popup; each setType call clears and refills this list, and the adapter
     * is handed this same list object.
     */
    private ArrayList<FilterData> mFilterData = new ArrayList<FilterData>();
    private Context mContext;
    /**
     * One of the TYPE_ constants; it decides both which options setType loads and which field name
     * getFilterCode returns.
     */
    private int mType;
    /**
     * Null until setCallBack is called; while it is null, a selection still updates the label but
     * nothing is reported.
     */
    private CallBack mCallBack;
    
    /**
     * 
     *         类说明：筛选条件的回调函数
     */
    public interface CallBack {
        /**
         * 
         * 获取参数Map
         */
        public void refreshDataCallBack(HashMap<String, String> parameter);
    }
    
    /**
     * 
     *         类说明：存放于弹出下拉框中每个列表的数据
     */
    public static class FilterData {
        /** 显示名称**/
        private String name;
        /** 参数请求值**/
        private String code;
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
    
    /*
     * Adapter
     */
    private class FilterDataAdapter extends BaseAdapter {
        private List<FilterData> listItems;
        private LayoutInflater listContainer;

        /**
         * Caches the row's TextView in the view tag so that recycled rows skip findViewById.
         */
        public final class ViewHolder {
            public TextView messageTv;
        }

        public FilterDataAdapter(Context context,
                List<FilterData> listItems) {
            this.listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems == null ? 0 : listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position yields null instead of throwing; the click handler casts
            // and reads the result, so it depends on ListView passing only valid positions.
            if (position >= getCount()) {
                return null;
            }
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder attached; otherwise the holder stored earlier is reused.
            if (convertView == null) {
                convertView = listContainer.inflate(
                        R.layout.iss_listview_search_adapter, null);
                holder = new ViewHolder();
                holder.messageTv = (TextView) convertView
                        .findViewById(R.id.iss_message_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置文本，然后返回这个View，用于ListView的Item的展示
            holder.messageTv.setText(listItems.get(position).getName());
            return convertView;
        }
    }
    
    public JourneyFilterView(Context context) {
        super(context);
        init(context, null);
    }

    public JourneyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JourneyFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflates the filter layout straight into this LinearLayout (attachToRoot true), so
        // message_tv and indicate_image are found as its own descendants.
        LayoutInflater.from(context).inflate(R.layout.widget_journey_filter_view, this, true);
        mMessageTv = (TextView) findViewById(R.id.message_tv);
        mIndicateImage = (ImageView) findViewById(R.id.indicate_image);
        
        // The whole bar, not just the arrow image, is the tap target that opens the popup.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopDialog();
            }
        });
    }
    
    /**
     * 
     * 设置本控件类型
     * @param type - 0:景点等级 1：景点类型 2：宾馆星级 3:宾馆价位 4:餐厅类型 5:餐厅区域
     *       6:购物类型 7：购物区域 8：娱乐类型 9:娱乐区域
     * @param list
     */
    public void setType(int type, ArrayList<FilterData> list) {
        // Clearing first means each call replaces the earlier options instead of adding to them.
        mFilterData.clear();
        mType = type;
        // A type outside 0–9 matches no case, so the options stay empty and the label is
        // unchanged; a tap then opens an empty popup.
        switch(mType) {
        case TYPE_SCENIC_LEVEL:
        case TYPE_SCENIC_TYPE:
        case TYPE_HOTEL_STAR:
        case TYPE_RESTAURANT_TYPE:
        case TYPE_FUN_TYPE:
            // These types take their options from the caller. The list must hold at least one
            // entry: its first name becomes the label, and get(0) on an empty list throws.
            mFilterData.addAll(list);
            setMessageText(list.get(0).name);
            break;
        // Price, district and shopping-type options come from the fixed builders below, and the
        // passed list is not read for these types. Each builder puts an entry with an empty code
        // first, and that entry becomes the initial label.
        case TYPE_HOTEL_PRICE:
            prepareHotelPrice(mFilterData);
            setMessageText(mFilterData.get(0).getName());
            break;
        case TYPE_RESTAURANT_DISTRICT:
        case TYPE_SHOPPING_DISTRICT:
        case TYPE_FUN_DISTRICT:
            prepareArea(mFilterData);
            setMessageText(mFilterData.get(0).getName());
            break;
        case TYPE_SHOPPING_TYPE:
            prepareShopType(mFilterData);
            setMessageText(mFilterData.get(0).getName());
            break;
        }
    }
    
    /**
     * 
     * 准备宾馆价位的信息
     * @param data
     */
    private void prepareHotelPrice(ArrayList<FilterData> data) {
        // Each code joins a lower and an upper price with a dot, such as "100.200" for the 100-200
        // row. "501." leaves the upper part empty for the top band, and the first "all prices"
        // entry has an empty code.
        FilterData information = new FilterData();
        information.setCode("");
        information.setName("全部价格");
        data.add(information);
        information = new FilterData();
        information.setCode("0.99");
        information.setName("100元以下");
        data.add(information);
        information = new FilterData();
        information.setCode("100.200");
        information.setName("100-200元");
        data.add(information);
        information = new FilterData();
        information.setCode("200.300");
        information.setName("200-300元");
        data.add(information);
        information = new FilterData();
        information.setCode("300.400");
        information.setName("300-400元");
        data.add(information);
        information = new FilterData();
        information.setCode("400.500");
        information.setName("400-500元");
        data.add(information);
        information = new FilterData();
        information.setCode("501.");
        information.setName("500元以上");
        data.add(information);
    }
    /**
     * 
     * 准备旅游区的信息
     * @param data
     */
    private void prepareArea(ArrayList<FilterData> data) {
        // One district list serves the restaurant, shopping and entertainment district types. The
        // first entry has an empty code and the rest carry fixed numeric codes, shown in the order
        // added here.
        FilterData information = new FilterData();
        information.setCode("");
        information.setName("全部区域");
        data.add(information);
        information = new FilterData();
        information.setCode("761009");
        information.setName("紫石口村");
        data.add(information);
        information = new FilterData();
        information.setCode("761008");
        information.setName("金三角");
        data.add(information);
        information = new FilterData();
        information.setCode("761001");
        information.setName("苟各庄");
        data.add(information);
        information = new FilterData();
        information.setCode("761002");
        information.setName("刘家河");
        data.add(information);
        information = new FilterData();
        information.setCode("761003");
        information.setName("松树口村");
        data.add(information);
        information = new FilterData();
        information.setCode("761005");
        information.setName("下庄村");
        data.add(information);
        information = new FilterData();
        information.setCode("761006");
        information.setName("都衙村");
        data.add(information);
        information = new FilterData();
        information.setCode("761007");
        information.setName("南柳子村");
        data.add(information);
    }
    /**
     * 
     * 准备购物类型
     * @param data
     */
    private void prepareShopType(ArrayList<FilterData> data) {
        // Shopping categories with codes "1" to "4", after a first entry with an empty code.
        FilterData information = new FilterData();
        information.setCode("");
        information.setName("全部类型");
        data.add(information);
        information = new FilterData();
        information.setCode("1");
        information.setName("商圈");
        data.add(information);
        information = new FilterData();
        information.setCode("2");
        information.setName("名街");
        data.add(information);
        information = new FilterData();
        information.setCode("3");
        information.setName("商场");
        data.add(information);
        information = new FilterData();
        information.setCode("4");
        information.setName("商铺");
        data.add(information);
    }
    
    /**
     * 
     * 获取区域搜索参数
     * @return
     */
    public String getFilterCode(int type) {
        // The result depends only on mType as stored by setType. Before any setType call mType is
        // 0, so the scenic-level field comes back, and the initial value gives the same field for
        // an unknown type.
        String code = "AttrRating";
        switch(mType) {
        case TYPE_SCENIC_LEVEL:
            code = TYPE_SCENIC_LEVEL_CODE;
            break;
        case TYPE_SCENIC_TYPE:
            code = TYPE_SCENIC_TYPE_CODE;
            break;
        case TYPE_HOTEL_STAR:
            code = TYPE_HOTEL_STAR_CODE;
            break;
        case TYPE_HOTEL_PRICE:
            code = TYPE_HOTEL_PRICE_CODE;
            break;
        case TYPE_RESTAURANT_TYPE:
            code = TYPE_RESTAURANT_TYPE_CODE;
            break;
        // All three district types yield "District", so the map key alone does not tell a receiver
        // which of them sent it.
        case TYPE_RESTAURANT_DISTRICT:
            code = TYPE_RESTAURANT_DISTRICT_CODE;
            break;
        case TYPE_SHOPPING_TYPE:
            code = TYPE_SHOPPING_TYPE_CODE;
            break;
        case TYPE_SHOPPING_DISTRICT:
            code = TYPE_SHOPPING_DISTRICT_CODE;
            break;
        case TYPE_FUN_TYPE:
            code = TYPE_FUN_TYPE_CODE;
            break;
        case TYPE_FUN_DISTRICT:
            code = TYPE_FUN_DISTRICT_CODE;
            break;
        }
        return code;
    }
    
    private void setMessageText(String message) {
        mMessageTv.setText(message);
    }
    
    /**
     * 
     * 弹出下拉框
     */
    private void showPopDialog() {
        // 一个自定义的布局，作为显示的内容
        ListView listView = (ListView) LayoutInflater.from(mContext).inflate(
                R.layout.journey_filter_pop_view_layout, null);
        // Built over mFilterData each time the popup opens, so it always shows the options from
        // the latest setType.
        FilterDataAdapter adapter = new FilterDataAdapter(mContext, mFilterData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The label is updated and the popup dismissed before the callback runs, so the
                // bar already shows the new choice during the callback.
                FilterData data = (FilterData) adapter.getItem(position);
                setMessageText(data.getName());
                mPopupWindow.dismiss();
                if(mCallBack != null) {
                    // Example: for TYPE_HOTEL_PRICE and the "100-200元" row the map is {"Price":
                    // "100.200"}; an "all" row sends its key with an empty string value.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(getFilterCode(mType), data.getCode());
                    mCallBack.refreshDataCallBack(map);
                }
            }
        });

        // MATCH_PARENT width, and the height wraps the list; the final true makes the window
        // focusable from creation.
        mPopupWindow = new PopupWindow(listView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 在本控件下方显示下拉框
        mPopupWindow.showAsDropDown(this);
        // Although set after showAsDropDown, the listener still fires when the popup is later
        // dismissed by a selection or an outside tap, and it restores the expand icon.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                mIndicateImage.setImageResource(
                        com.talnolin.lib.R.drawable.ic_expand_small_holo_light);
            }
        });
        // 设置下拉框为扩展图标
        mIndicateImage.setImageResource(
                com.talnolin.lib.R.drawable.ic_collapse_small_holo_light);

    }
    /**
     * 
     * 设置回调函数
     * @param callBack
     */
    public void setCallBack(CallBack callBack){
        // Can be called before or after setType, since the field is only read at click time.
        mCallBack = callBack;
    }
}
