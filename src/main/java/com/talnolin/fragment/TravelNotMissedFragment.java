/*
 * Shows four collapsible sections of selectable recommendations and fills them from a single
 * request made each time the view is built. onCreateView binds the four ListViews to
 * NotmissAdapters over datalist1 to datalist4, finds the headers, arrows and titles, and then
 * calls getData. onCompletedSucceed sorts the reply's groups into those lists by their Type code
 * (JQ, YL, CT, SQ), sets the header titles, hides headers with no rows and re-measures the lists.
 * onClick works the headers as an accordion. The getCheckedList methods turn each adapter's
 * checked rows into JSON.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.adapter.NotmissAdapter;
import com.talnolin.entity.TypeEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelNotMissedFragment extends Fragment implements View.OnClickListener,DataLoader.OnCompletedListener{

	/**
	 * Set in onAttach and used to build the adapters and the loader, so both need the fragment to
	 * be attached first.
	 */
	private Context mContext;
	private RelativeLayout rl_scenic,rl_entertainment,rl_food,rl_shop;
	private ListView lv_scenic,lv_entertainment,lv_food,lv_shop; 
	private NotmissAdapter mAdapter1,mAdapter2,mAdapter3,mAdapter4;
	/**
	 * The lists belong to scenic (JQ), entertainment (YL), food (CT) and shop (SQ) in that order,
	 * which is why food is datalist3 and not datalist2. They are filled in place and then followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<TypeEntity> datalist1=new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> datalist2=new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> datalist3=new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> datalist4=new ArrayList<TypeEntity>();
	private ImageView iv_arrow_scenic,iv_arrow_entertainment,iv_arrow_food,iv_arrow_shop;
	private TextView tv_scenic,tv_entertainment,tv_food,tv_shop;
	/**
	 * All four flags start true and change only in onClick, always together with the visibility of
	 * their list and the arrow icon.
	 */
	private boolean isscenic_open=true;//景区展开关闭状态
	private boolean isentertainment_open=true;//娱乐展开关闭状态
	private boolean isfood_open=true;//美食展开关闭状态
	private boolean isshop_open=true;//购物展开关闭状态
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.fragment_travel_notmiss, container,false);
		
		lv_scenic=(ListView)view.findViewById(R.id.lv_scenic);
		mAdapter1=new NotmissAdapter(mContext,datalist1);
		lv_scenic.setAdapter(mAdapter1);
		
		lv_entertainment=(ListView)view.findViewById(R.id.lv_entertainment);
		mAdapter2=new NotmissAdapter(mContext,datalist2);
		lv_entertainment.setAdapter(mAdapter2);
		ListViewUtil.setListViewHeightBasedOnChildren(lv_entertainment);			
		
		lv_food=(ListView)view.findViewById(R.id.lv_food);
		mAdapter3=new NotmissAdapter(mContext,datalist3);
		lv_food.setAdapter(mAdapter3);
		ListViewUtil.setListViewHeightBasedOnChildren(lv_food);
		
		lv_shop=(ListView)view.findViewById(R.id.lv_shop);
		mAdapter4=new NotmissAdapter(mContext,datalist4);
		lv_shop.setAdapter(mAdapter4);
		ListViewUtil.setListViewHeightBasedOnChildren(lv_shop);
		
		rl_scenic=(RelativeLayout)view.findViewById(R.id.rl_scenic);
		rl_entertainment=(RelativeLayout)view.findViewById(R.id.rl_entertainment);
		rl_food=(RelativeLayout)view.findViewById(R.id.rl_food);
		rl_shop=(RelativeLayout)view.findViewById(R.id.rl_shop);
		
		rl_scenic.setOnClickListener(this);
		rl_entertainment.setOnClickListener(this);
		rl_food.setOnClickListener(this);
		rl_shop.setOnClickListener(this);
		
		iv_arrow_scenic=(ImageView)view.findViewById(R.id.iv_arrow_scenic);
		iv_arrow_entertainment=(ImageView)view.findViewById(R.id.iv_arrow_entertainment);
		iv_arrow_food=(ImageView)view.findViewById(R.id.iv_arrow_food);
		iv_arrow_shop=(ImageView)view.findViewById(R.id.iv_arrow_shop);
		
		tv_scenic=(TextView)view.findViewById(R.id.tv_scenic);
		tv_entertainment=(TextView)view.findViewById(R.id.tv_entertainment);
		tv_food=(TextView)view.findViewById(R.id.tv_food);
		tv_shop=(TextView)view.findViewById(R.id.tv_shop);
		
		// The completion callback writes to the views found above, so the request starts only
		// after all of them are bound.
		getData();
	
		return view;
	}
	
	
	private void getData(){
		// Id 1 is the only case that onCompletedSucceed handles.
		DataLoader dataLoader=new DataLoader(mContext, 1
				,"http://203.0.113.1:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("calltype","T_01");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}
	
	//初始化景区数据
	private void initScenic(){
		datalist1.add(new TypeEntity("\u9ec4\u679c\u6811\u56fd\u5bb6\u7ea7\u540d\u80dc\u98ce\u666f\u533a",false));
		datalist1.add(new TypeEntity("\u9f99\u5bab\u666f\u533a",false));
		datalist1.add(new TypeEntity("\u9547\u5b81\u591c\u90ce\u6d1e\u98ce\u666f\u533a",false));
		datalist1.add(new TypeEntity("\u683c\u51f8\u6cb3",false));
	}
	
	//初始化休闲娱乐
	private void initEntertainment(){
		datalist2.add(new TypeEntity("\u591a\u5f69\u4e07\u8c61\u554a\u4f9d\u6735",false));
	}
	
	//初始化美食
	private void initFood(){
		datalist3.add(new TypeEntity("\u65e7\u5dde\u9e21\u8fa3\u5b50",false));
		datalist3.add(new TypeEntity("\u82b1\u6c5f\u72d7\u8089",false));
		datalist3.add(new TypeEntity("\u814a\u8089\u8840\u8c46\u8150",false));
		datalist3.add(new TypeEntity("\u7092\u5be1\u86cb",false));
	}

	@Override
	public void onClick(View v) {
		// Worked example from the start, where every section is open: tapping the entertainment
		// header flips its flag from true to false and then forces the other three closed, so all
		// four end up collapsed. A second tap opens only entertainment.
		switch (v.getId()) {
		case R.id.rl_scenic:
			if(isscenic_open){
				isscenic_open=false;
				lv_scenic.setVisibility(View.GONE);
				iv_arrow_scenic.setImageResource(R.drawable.ico_arrow_down_t);
			}else{
				isscenic_open=true;
				lv_scenic.setVisibility(View.VISIBLE);
				iv_arrow_scenic.setImageResource(R.drawable.ico_arrow_up_t);
			}
			// The other three sections are closed no matter what, so at most one stays open after
			// any click.
			isentertainment_open=false;
			lv_entertainment.setVisibility(View.GONE);
			iv_arrow_entertainment.setImageResource(R.drawable.ico_arrow_down_t);
			isfood_open=false;
			lv_food.setVisibility(View.GONE);
			iv_arrow_food.setImageResource(R.drawable.ico_arrow_down_t);
			isshop_open=false;
			lv_shop.setVisibility(View.GONE);
			iv_arrow_shop.setImageResource(R.drawable.ico_arrow_down_t);
			break;
			
		case R.id.rl_entertainment:
			if(isentertainment_open){
				isentertainment_open=false;
				lv_entertainment.setVisibility(View.GONE);
				iv_arrow_entertainment.setImageResource(R.drawable.ico_arrow_down_t);
			}else{
				isentertainment_open=true;
				lv_entertainment.setVisibility(View.VISIBLE);
				iv_arrow_entertainment.setImageResource(R.drawable.ico_arrow_up_t);
			}
			isfood_open=false;
			lv_food.setVisibility(View.GONE);
			iv_arrow_food.setImageResource(R.drawable.ico_arrow_down_t);
			isshop_open=false;
			lv_shop.setVisibility(View.GONE);
			iv_arrow_shop.setImageResource(R.drawable.ico_arrow_down_t);
			isscenic_open=false;
			lv_scenic.setVisibility(View.GONE);
			iv_arrow_scenic.setImageResource(R.drawable.ico_arrow_down_t);
			break;
		case R.id.rl_food:
			if(isfood_open){
				isfood_open=false;
				lv_food.setVisibility(View.GONE);
				iv_arrow_food.setImageResource(R.drawable.ico_arrow_down_t);
			}else{
				isfood_open=true;
				lv_food.setVisibility(View.VISIBLE);
				iv_arrow_food.setImageResource(R.drawable.ico_arrow_up_t);
			}
			isshop_open=false;
			lv_shop.setVisibility(View.GONE);
			iv_arrow_shop.setImageResource(R.drawable.ico_arrow_down_t);
			isscenic_open=false;
			lv_scenic.setVisibility(View.GONE);
			iv_arrow_scenic.setImageResource(R.drawable.ico_arrow_down_t);
			isentertainment_open=false;
			lv_entertainment.setVisibility(View.GONE);
			iv_arrow_entertainment.setImageResource(R.drawable.ico_arrow_down_t);
			break;
		case R.id.rl_shop:
			if(isshop_open){
				isshop_open=false;
				lv_shop.setVisibility(View.GONE);
				iv_arrow_shop.setImageResource(R.drawable.ico_arrow_down_t);
			}else{
				isshop_open=true;
				lv_shop.setVisibility(View.VISIBLE);
				iv_arrow_shop.setImageResource(R.drawable.ico_arrow_up_t);
			}
			isentertainment_open=false;
			lv_entertainment.setVisibility(View.GONE);
			iv_arrow_entertainment.setImageResource(R.drawable.ico_arrow_down_t);
			isfood_open=false;
			lv_food.setVisibility(View.GONE);
			iv_arrow_food.setImageResource(R.drawable.ico_arrow_down_t);
			isscenic_open=false;
			lv_scenic.setVisibility(View.GONE);
			iv_arrow_scenic.setImageResource(R.drawable.ico_arrow_down_t);
			break;
		}
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch(id){
		case 1:
		try {
			// The whole reply must be a JSON array. A parse error, or a group or row without
			// "Type", "Name" or "Code", jumps to the catch, keeping the rows added so far, and the
			// visibility and refresh steps after the catch still run.
			JSONArray resultArray=new JSONArray(result);
			for(int i=0;i<resultArray.length();i++){
				JSONObject item=resultArray.getJSONObject(i);
				String type=item.getString("Type");
				// A group without GetItemList gives null here, and the loop below then adds no
				// rows for it.
				JSONArray itemArray=item.optJSONArray("GetItemList");
				// A Type other than these four codes changes no title, and its rows go to no list.
				if("JQ".equals(type)){
					tv_scenic.setText(item.optString("Name"));
				}else if("CT".equals(type)){
					tv_food.setText(item.optString("Name"));
				}else if("YL".equals(type)){
					tv_entertainment.setText(item.optString("Name"));
				}else if("SQ".equals(type)){
					tv_shop.setText(item.optString("Name"));
				}
				for(int j=0;itemArray!=null&&j<itemArray.length();j++){
					JSONObject item2=itemArray.getJSONObject(j);
					TypeEntity recommend=new TypeEntity();
					recommend.setType(type);
					recommend.setName(item2.getString("Name"));
					recommend.setCode(item2.getString("Code"));
					// Rows are routed with the same Type checks used for the titles, so a group's
					// header and rows always go to the same section.
					if("JQ".equals(type)){
						datalist1.add(recommend);
					}else if("CT".equals(type)){
						datalist3.add(recommend);
					}else if("YL".equals(type)){
						datalist2.add(recommend);
					}else if("SQ".equals(type)){
						datalist4.add(recommend);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the header row is hidden, which also takes away the only way to toggle that
		// section.
		if(datalist1.size() == 0){
			rl_scenic.setVisibility(View.GONE);
		}else{
			rl_scenic.setVisibility(View.VISIBLE);
		}
		if(datalist2.size() == 0){
			rl_entertainment.setVisibility(View.GONE);
		}else{
			rl_entertainment.setVisibility(View.VISIBLE);
		}
		if(datalist3.size() == 0){
			rl_food.setVisibility(View.GONE);
		}else{
			rl_food.setVisibility(View.VISIBLE);
		}
		if(datalist4.size() == 0){
			rl_shop.setVisibility(View.GONE);
		}else{
			rl_shop.setVisibility(View.VISIBLE);
		}
		// Adapters are notified before re-measuring because each list's height depends on its new
		// number of rows.
		mAdapter1.notifyDataSetChanged();
		mAdapter2.notifyDataSetChanged();
		mAdapter3.notifyDataSetChanged();
		mAdapter4.notifyDataSetChanged();
		ListViewUtil.setListViewHeightBasedOnChildren(lv_scenic);
		ListViewUtil.setListViewHeightBasedOnChildren(lv_entertainment);	
		ListViewUtil.setListViewHeightBasedOnChildren(lv_food);	
		ListViewUtil.setListViewHeightBasedOnChildren(lv_shop);	
		// requestFocus does nothing on a view that cannot take focus, so the scenic header is made
		// focusable first.
		rl_scenic.setFocusable(true);
		rl_scenic.setFocusableInTouchMode(true);
		rl_scenic.requestFocus();
		break;
		}
	}

	/**
	 * Failures are ignored, so the lists stay as they were and the headers keep their layout
	 * visibility.
	 */
	@Override
	public void onCompletedFailed(int id, String str) {
		
	}
	//获取被选中的数据  数据格式：json对象数组[{"Name":******,"Code":****}]，无选中项时返回null
	public JSONArray getCheckedList1(){
		return getCheckedList(mAdapter1.getCheckedList());
	}
	/**
	 * The numbering follows the data lists: 2 is entertainment, 3 is food and 4 is shop.
	 */
	public JSONArray getCheckedList2(){
		return getCheckedList(mAdapter2.getCheckedList());
	}
	public JSONArray getCheckedList3(){
		return getCheckedList(mAdapter3.getCheckedList());
	}
	public JSONArray getCheckedList4(){
		return getCheckedList(mAdapter4.getCheckedList());
	}
	
	/**
	 * checkList must not be null. An empty list returns null rather than an empty array, while a
	 * list of two null entries returns an empty array, because null entries are skipped only after
	 * the array is created.
	 */
	private JSONArray getCheckedList(ArrayList<TypeEntity> checkList){
		JSONArray array=null;
		int size=checkList.size();
		if(size > 0){
			array = new JSONArray();
			for(int i=0;i<size;i++){
				TypeEntity entity=checkList.get(i);
				if(entity!=null){
					JSONObject recommend=new JSONObject();
					try {
						recommend.put("Name", entity.getName());
						recommend.put("Code", entity.getCode());
						// The object is added only after both puts succeed, and org.json drops a
						// key whose value is null, so an entity with a null code gives an object
						// with only "Name".
						array.put(recommend);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return array;
	}
}
