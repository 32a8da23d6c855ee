/*
 * Edits a flattened journey list in which each day header (isParentTitle "1") is followed by that
 * day's items, shown in a draggable list. Saving checks for headers that have no items. After the
 * user confirms, those headers are removed, days are renumbered, and the list is returned as the
 * activity result. Adding items goes from the adapter callback to a popup circle menu, then to
 * AddTripProActivity. Its result is inserted into the chosen day, and codes already in that day
 * are skipped. mAddJourneyPosition, mCount and mExistCodeList carry state between those steps.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.drag.list.DragListAdapter;
import com.talnolin.drag.list.DragListView;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CircleLayout;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * Screen for editing a trip; the adapter calls back into it when a day's add button is tapped.
 */
public class TripEditActivity extends BaseActivity implements DataLoader.OnCompletedListener,DragListAdapter.OnAddJourney{

	private final static int REQUEST_CODE_FOR_ADD = 1;
	private DragListView mJourneyDragList;
	private DragListAdapter mJourneyAdapter;
	/**
	 * Order is the data model: a day's items are the entries after its header, up to the next
	 * header.
	 */
	private ArrayList<JourneyItemEntity> mJourneyItemList;
	private JourneyItemEntity mJourneyTopItem;
	private WindowManager mWindowManager;
	private PopupWindow mPopupWindow = null;
	private View mPopContentView = null;
	/**
	 * Codes of the chosen day, captured when a menu item is picked, used to drop duplicates from
	 * the add result.
	 */
	private ArrayList<String> mExistCodeList;
	/**
	 * Set by onAddJourneyClick and read by onActivityResult after the add screen returns.
	 */
	private int mAddJourneyPosition;
	private int mCount;
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_trip_edit);
		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightViewOnClickListener(this);
		actionbar.setRightText(R.string.save_btn_text);
		
		mJourneyDragList = (DragListView) findViewById(R.id.journey_drag_list);
		mJourneyItemList = getIntent().getParcelableArrayListExtra("journey_list");
		mJourneyTopItem = getIntent().getParcelableExtra("top_journey");
		mJourneyAdapter = new DragListAdapter(this, mJourneyItemList);
		mJourneyDragList.setAdapter(mJourneyAdapter);
		mJourneyAdapter.setOnAddJourneyLinstener(this);
		
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			boolean flag = false;
			// A day is empty when its header is last or is followed directly by another header; in
			// [H, a, H, H, b] the third entry is empty.
			for(int i = 0; i < mJourneyItemList.size(); i ++){				
				if("1".equals(mJourneyItemList.get(i).getIsParentTitle())){
					if(i >= mJourneyItemList.size()-1){
						flag = true;
						break;
					}else{
						if("1".equals(mJourneyItemList.get(i+1).getIsParentTitle())){
							flag = true;
							break;
						}
					}					
				}
			}
			if(flag){
				// Confirming removes the empty days before returning; cancelling keeps the screen
				// open.
				showAlertDialog(getString(R.string.prompt), getString(R.string.trip_delete_null_day_hint), getString(R.string.confirm), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteNullDayData();
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("journey_list", mJourneyItemList);
						setResult(RESULT_OK,intent);
						finish();
					}
				}, getString(com.talnolin.lib.R.string.cancel), null);
			}else{
				// No empty days: the list is returned as it is, without renumbering.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("journey_list", mJourneyItemList);
				setResult(RESULT_OK,intent);
				finish();
			}
		
			break;

		default:
			break;
		}
	}
	
	private void deleteNullDayData(){
		for(int i = 0; i < mJourneyItemList.size(); i ++){
			if("1".equals(mJourneyItemList.get(i).getIsParentTitle())){
				if(i < mJourneyItemList.size() - 1){
					if("1".equals(mJourneyItemList.get(i+1).getIsParentTitle())){
						// Stepping i back rechecks the same index, which now holds the next
						// header, so runs of empty headers are all removed.
						mJourneyItemList.remove(i);
						i--;
					}
				}else{
					// A trailing header with no items is dropped, which also shrinks the list and
					// ends the loop; [H, a, H, H] becomes [H, a].
					mJourneyItemList.remove(i);
				}
			}
		}
		// A header's day is the previous day plus one. The previous day text is the plain number
		// written by this loop, so "3" gives 4. Items copy the previous entry's day.
		for(int i = 0; i < mJourneyItemList.size(); i ++){
			JourneyItemEntity item = mJourneyItemList.get(i);
			if(i == 0){
				// The first entry always becomes day 1, which later entries count up from.
				item.setDay(String.valueOf(1));
			}else{
				JourneyItemEntity preItem = mJourneyItemList.get(i-1);
				String preTitle = preItem.getDay();
				if("1".equals(item.getIsParentTitle())){
					item.setDay(String.valueOf(Integer.valueOf(preTitle).intValue()+1));
				}else{
					item.setDay(preTitle);
				}
			}
			
		}
	}

	@Override
	public void asnycThread(Message msg) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_FOR_ADD:
			if(resultCode == RESULT_OK){
				if(data != null){
					ArrayList<JourneyItemEntity> list = data.getParcelableArrayListExtra("journey_list");
					// The header whose add button was tapped; new items take its day.
					JourneyItemEntity parent = mJourneyItemList.get(mAddJourneyPosition);
					for(int i = 0; i < list.size(); i ++){
						JourneyItemEntity item = list.get(i);
						item.setDay(parent.getDay());
						if(!mExistCodeList.contains(item.getCode())){
							// The insertion index is offset by the day's size: position 4 with
							// mCount 2 gives index 7.
							mJourneyItemList.add(mAddJourneyPosition+1+mCount, item);
						}
					}
					mJourneyAdapter.copyList();
					mJourneyAdapter.pastList();
					mJourneyAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Only a response equal to "true", in any case, counts as saved; the top item's id is then
		// returned as plan_main_id.
		if("true".equalsIgnoreCase(result)){
			showAlertDialog( "保存成功", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent();
					intent.putExtra("plan_main_id",mJourneyTopItem.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}else{
			Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		
	}

	@Override
	public void onAddJourneyClick(int position, ArrayList<JourneyItemEntity> day) {
		mAddJourneyPosition = position;
		// mCount is the size of the list the adapter passed, used later as the insertion offset.
		mCount = day.size();
		showPopDialog(day);
	}
	
	private ArrayList<String> getExistCodeList(ArrayList<JourneyItemEntity> day){
		ArrayList<String> codeList = new ArrayList<String>();
		for(JourneyItemEntity trip : day){
			codeList.add(trip.getCode());
		}
		return codeList;
	}
	
	private void showPopDialog(final ArrayList<JourneyItemEntity> day){
		mPopContentView = LayoutInflater.from(TripEditActivity.this).inflate(R.layout.add_trip_menu_pop_layout,
                null);
		// Sized to 3/4 of the display's width and 3/5 of its height, so a 1080x1920 screen gives
		// 810x1152.
		mPopupWindow = new PopupWindow(mPopContentView, mWindowManager.getDefaultDisplay().getWidth() * 3/ 4,
				mWindowManager.getDefaultDisplay().getHeight() * 3/ 5, true);	
		mPopupWindow.setAnimationStyle(R.style.Popup_Animation_PushDownUp);
		CircleLayout circleLayout = (CircleLayout) mPopContentView.findViewById(R.id.main_circle_layout);
        circleLayout.setOnItemClickListener(new CircleLayout.OnItemClickListener() {
             
        	@Override
        	public void onItemClick(View view, int position, long id, String name) {
        		// The popup is closed first, then the current codes are snapshotted for duplicate
        		// checks.
        		mPopupWindow.dismiss();
        		mExistCodeList = getExistCodeList(day);
        		Intent intent = new Intent(TripEditActivity.this, AddTripProActivity.class);
        		intent.putExtra("mode", 1);
        		// The clicked circle position is passed on as the item type to add.
        		intent.putExtra("type", position);
        		intent.putParcelableArrayListExtra("selected_code", day);
        		startActivityForResult(intent, REQUEST_CODE_FOR_ADD);
                            	
            }
        });
		
		
		mPopupWindow.setTouchable(true);

		mPopupWindow.setFocusable(true);

		mPopupWindow.setOutsideTouchable(true);  
       
		// A background is set, together with outside touch, so that tapping outside the popup
		// dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());	

		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);	

	
		
	}

}
