/*
 * Builds a travel plan across three pages: creating the trip, choosing themes and picking must-see
 * items. Each page is a child fragment held in a pager. The background image plays a zoom-in
 * animation. On submit, the page's click handler reads state from all three child fragments and
 * fills in a JSON template. It wraps the result with the plan name and user id and posts it
 * through DataLoader. A successful response opens TripDetailActivity. The three fragment fields
 * are state shared between the adapter, which swaps in the instances it actually attaches, and the
 * submit handler.
 */
package com.talnolin.travel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.CreateTravelFragment;
import com.talnolin.fragment.TravelNotMissedFragment;
import com.talnolin.fragment.TravelThemeFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Pager host that also acts as the submit click handler and as the network result listener.
 */
public class TravelPlanFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener,
		DataLoader.OnCompletedListener{
	
	/**
	 * Request id handed to DataLoader and matched in onCompletedSucceed to recognise the plan
	 * response.
	 */
	private static final int LOAD_DATA_FOR_RECOMMEND = 2;

	private Context mContext;
	
	private RelativeLayout rl_padding;
	private View v_top_view;
	private ImageView iv_menu;
	private ImageView iv_plan_bg;
	private TextView tv_submit;
	
	private ScrollView sc_main;
	
	//创建行程界面
	private Fragment createTravelFragment;
	private Fragment travelThemeFragment;
	private Fragment travelNotMissedFragment;
	
	SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;
    
    /**
     * Request template whose MD, AP and Origin objects are overwritten field by field on each
     * submit.
     */
    private static final String DEFALTE_DATA1 = "{\"MD\":{\"JQ\":\"JQ_SMART\",\"CT\":\"CT_SMART\",\"SQ\":\"SQ_SMART\",\"YL\":\"YL_SMART\"},\"AP\":{\"cometime\":\"\",\"dates\":\"1\",\"yxj\":\"0\",\"sjap\":\"0\"},\"Origin\":{\"Longitude\":\"\",\"Latitude\":\"\",\"Address\":\"\"}}";
    /**
     * Text appended to the serialized mPassJson1 when StrJson is built; the TJ key is then set
     * again from the checked lists.
     */
    private static final String DEFALTE_DATA2 = ",\"TJ\":{\"JQ\":[],\"SQ\":[],\"YL\":[]}";
    
    /**
     * Parsed fresh in each onCreateView, so values from an earlier submit do not survive a
     * recreated view.
     */
    private JSONObject mPassJson1;
    /**
     * Outer request body, rebuilt on every submit: StrJson, planName and userId.
     */
    private JSONObject mPassJson2;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mContext = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_travel_plan, container, false);
    	
    	rl_padding = (RelativeLayout) view.findViewById(R.id.rl_padding);
		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		// The host activity must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		iv_menu.setOnClickListener((View.OnClickListener) mContext);
		v_top_view = view.findViewById(R.id.v_top_view);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// On API 19 and later the spacer view is given the status bar's height so the content
		// starts below it.
		if(Build.VERSION.SDK_INT>=19){
			int statusHeight = Utils.getStatusHeight(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
			v_top_view.setLayoutParams(params);
		}
    	
    	mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
    	mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);        
        // These instances exist before the pager's first layout, which is when the adapter first
        // asks getItem for pages.
        createTravelFragment = new CreateTravelFragment();
        travelThemeFragment = new TravelThemeFragment();
        travelNotMissedFragment = new TravelNotMissedFragment();
        
        // With three pages, a limit of 2 keeps every page alive from any position, so submit can
        // read all three fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(this);
        
        iv_plan_bg = (ImageView) view.findViewById(R.id.iv_plan_bg);
        togetherRun(iv_plan_bg);
        
        
        try {
			mPassJson1 = new JSONObject(DEFALTE_DATA1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return view;
    }
    
    
    /**
     * Scales the view from three times its size down to normal on both axes at once, linearly over
     * 2000 ms.
     */
    public void togetherRun(View iv) {
		ObjectAnimator scaleAnimatorx = ObjectAnimator.ofFloat(iv, "scaleX",
				3, 1);
		ObjectAnimator scaleAnimatory = ObjectAnimator.ofFloat(iv, "scaleY", 3,
				1);

		AnimatorSet animatorSet2 = new AnimatorSet();

		animatorSet2.setDuration(2000);

		animatorSet2.setInterpolator(new LinearInterpolator());

		animatorSet2.playTogether(scaleAnimatorx, scaleAnimatory);
		animatorSet2.start();
	}
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Replays the zoom whenever the fragment is shown or hidden.
    	togetherRun(iv_plan_bg);
    }
    
    /**
     * Maps pages 0 to 2 onto the three fragment fields.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any other position falls back to the create-trip fragment.
            Fragment fragment = createTravelFragment;
            switch (position) {
			case 0:
				fragment = createTravelFragment;
				break;
				
            case 1:
				fragment = travelThemeFragment;
				break;
				
            case 2:
				fragment = travelNotMissedFragment;
				break;
			default:
				break;
			}
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may restore a saved fragment instead of calling getItem,
            // so the fields are pointed at the instance really attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
			case 0:
				createTravelFragment = fragment;
				break;
            case 1:
				travelThemeFragment = fragment;
				break;
            case 2:
				travelNotMissedFragment = fragment;
				break;
			}
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// Positions outside 0 to 2 get a null title.
        	String title = null;
            switch (position) {			
			case 0:
				title = "创建行程";
				break;
				
            case 1:
				title = "行程主题";
				break;
				
            case 2:
				title = "不容错过";
				break;
			default:
				break;
			}
            return title;
        }
    }   

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int position) {
		// The submit button shows only on the last page.
		switch (position) {
		case 0:
			tv_submit.setVisibility(View.GONE);
			break;
			
		case 1:
			tv_submit.setVisibility(View.GONE);
			break;
			
		case 2:
			tv_submit.setVisibility(View.VISIBLE);
			break;		

		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// With no signed-in user, the login screen opens and nothing is sent.
			if(GlobalParameter.mCurrentUser == null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				
			}else{
				try {
					String time = ((CreateTravelFragment)createTravelFragment).getTime();
					// Keeps at most the first 10 characters of the time, so a 16-character value
					// is cut to 10.
					if(time.length() > 10){
						time = time.substring(0, 10);
					}
					Log.e("time========", time);
					JSONObject apJsonObj = mPassJson1.getJSONObject("AP");
					apJsonObj.put("cometime", time);
					apJsonObj.put("dates", ((CreateTravelFragment)createTravelFragment).days+"");
					JSONObject originJsonObject = mPassJson1.getJSONObject("Origin");
					originJsonObject.put("Longitude", "105.949156");
					originJsonObject.put("Latitude", "26.235614");
					originJsonObject.put("Address", "贵州省安顺市火车站");
					JSONObject mdJsonObject = mPassJson1.getJSONObject("MD");
					// Each theme flag sets its MD slot to the matching *_SMART value when on, or
					// to an empty string when off.
					if(!((TravelThemeFragment)travelThemeFragment).flag1){
						mdJsonObject.put("YL", "");
					}else{
						mdJsonObject.put("YL", "YL_SMART");
					}
					if(!((TravelThemeFragment)travelThemeFragment).flag2){
						mdJsonObject.put("SQ", "");
					}else{
						mdJsonObject.put("SQ", "SQ_SMART");
					}
					if(!((TravelThemeFragment)travelThemeFragment).flag3){
						mdJsonObject.put("JQ", "");
					}else{
						mdJsonObject.put("JQ", "JQ_SMART");
					}
					if(!((TravelThemeFragment)travelThemeFragment).flag4){
						mdJsonObject.put("CT", "");
					}else{
						mdJsonObject.put("CT", "CT_SMART");
					}
					LogUtils.debug("mPassJson = "+mPassJson1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				
				try {
					mPassJson2 = new JSONObject();
					mPassJson2.put("StrJson", new JSONObject(mPassJson1+DEFALTE_DATA2));
					mPassJson2.put("planName", ((CreateTravelFragment)createTravelFragment).getName());
					mPassJson2.put("userId", String.valueOf(GlobalParameter.mCurrentUser.getUserId()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A null name from getName leaves planName absent, so a default name is built from
				// the user's nickname.
				if(mPassJson2.isNull("planName")){
					try {
						mPassJson2.put("planName", getString(R.string.add_journey_name,GlobalParameter.mCurrentUser.getNickname()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// The getter numbers differ from the variable numbers: getCheckedList3 feeds CT
				// and getCheckedList2 feeds YL.
				JSONArray list1 = ((TravelNotMissedFragment)travelNotMissedFragment).getCheckedList1();
				JSONArray list2 = ((TravelNotMissedFragment)travelNotMissedFragment).getCheckedList3();
				JSONArray list3 = ((TravelNotMissedFragment)travelNotMissedFragment).getCheckedList2();
				JSONArray list4 = ((TravelNotMissedFragment)travelNotMissedFragment).getCheckedList4();
				
				try {
					JSONObject params = new JSONObject();
					// A null or empty selection is sent as an empty array, so all four TJ keys are
					// always present.
					if(list1 != null && list1.length()>0){
						params.put("JQ", list1);
					}else{
						params.put("JQ", new JSONArray());
					}
					if(list2 != null && list2.length()>0){
						params.put("CT", list2);
					}else{
						params.put("CT", new JSONArray());
					}
					if(list3 != null && list3.length()>0){
						params.put("YL", list3);
					}else{
						params.put("YL", new JSONArray());
					}
					if(list4!= null && list4.length()>0){
						params.put("SQ", list4);
					}else{
						params.put("SQ", new JSONArray());
					}
					JSONObject strJson = mPassJson2.getJSONObject("StrJson");
					// Replaces TJ inside the copied StrJson, not in mPassJson1.
					strJson.put("TJ", params);
					LogUtils.debug("mPassJson = "+mPassJson2.toString());
					String jsonParm = null;
					jsonParm = Base64.encode(URLEncoder.encode(mPassJson2.toString(), "UTF-8").getBytes());
					LogUtils.debug("jsonParm = " + jsonParm);
					// The listener is this fragment; the response arrives in onCompletedSucceed
					// with the id above.
					DataLoader dataLoader = new DataLoader(mContext,LOAD_DATA_FOR_RECOMMEND,"http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
					dataLoader.setOnCompletedListerner(this);
					RequestParams param = new RequestParams();  
					// calltype goes in the query string, and the JSON text goes in the body as
					// jsonParm.
					param.addQueryStringParameter("calltype","T_3");
					param.addBodyParameter("jsonParm", mPassJson2.toString());
					dataLoader.setRequestParams(param);
					dataLoader.startLoading(true);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case LOAD_DATA_FOR_RECOMMEND:
			Intent intent = new Intent(mContext, TripDetailActivity.class);
			// The whole response string is passed on as the trip id.
			intent.putExtra("id", result);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}


	@Override
	public void onCompletedFailed(int id, String result) {
		
	}
}
