/*
 * Shows a titled row with an icon that summarises a multi-choice selection made elsewhere.
 * onActivityResult writes a count label and the selected names as text, and the getters read that
 * text back. Selected entries are recovered by splitting the displayed text on commas. Code and
 * name lookups go through mLocationList.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 行程目的地或者行程意图View
 */
public class TripPurposeView extends LinearLayout {

	private ImageView mJourneyImage;
	private TextView mJourneyName;
	private TextView mJourneyRightTv;
	private TextView mJourneySelectedTv;
	private View mDivider;
	/**
	 * Separator checked by getSelecedList before splitting, where a literal comma is also used.
	 */
	public static final String DOT_STR = ",";
	private ArrayList<TripRecommendItemEntity> mLocationList;

	public TripPurposeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TripPurposeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TripPurposeView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.trip_purpose_view, this,
				true);
		mJourneyImage = (ImageView) findViewById(R.id.journey_purpose_image);
		mJourneyName = (TextView) findViewById(R.id.journey_purpose_name);
		mJourneyRightTv = (TextView) findViewById(R.id.journey_purpose_seleced_tv);
		mDivider = findViewById(R.id.divider);
		mJourneySelectedTv = (TextView) findViewById(R.id.journey_purpose_bottom_tv);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.tripPurposeView);
			// 属性下标: 0 图标, 1 标题
			if (typedArray.hasValue(0)) {
				Drawable arrowRight = typedArray
						.getDrawable(0);
				mJourneyImage.setImageDrawable(arrowRight);
			}

			if (typedArray.hasValue(1)) {
				String title = typedArray
						.getString(1);
				mJourneyName.setText(title);
			}

			typedArray.recycle();
		}
	}

	/**
	 * 设置title文件
	 * 
	 * @param title
	 */
	public void setJourneyName(String title) {
		mJourneyName.setText(title);
	}

	public String getJourneyName() {
		return mJourneyName.getText().toString();
	}

	/**
	 * Shows the given label as it is, with no zero-count handling, and always reveals the divider
	 * and the selected text.
	 */
	public void onActivityResult(String selecedNumber, String selecedText) {
		mDivider.setVisibility(View.VISIBLE);
		mJourneyRightTv.setText(selecedNumber);
		mJourneySelectedTv.setVisibility(View.VISIBLE);
		mJourneySelectedTv.setText(selecedText);
	}

	/**
	 * Activity返回的结果设置
	 * 
	 * @param number
	 * @param selecedText
	 */
	public void onActivityResult(int number, String selecedText) {
		// A nonzero count such as 3 produces the label 已选择3项.
		if (number == 0) {
			// 选中数据为0时，相关部件隐藏
			mDivider.setVisibility(View.GONE);
			mJourneyRightTv.setText("请选择");
			mJourneySelectedTv.setVisibility(GONE);
			mJourneySelectedTv.setText("");
		} else {
			mDivider.setVisibility(View.VISIBLE);
			mJourneyRightTv.setText("已选择" + number + "项");
			mJourneySelectedTv.setVisibility(View.VISIBLE);
			mJourneySelectedTv.setText(selecedText);
		}

	}

	/**
	 * 已经选择的临时项
	 * 
	 * @return
	 */
	public ArrayList<String> getSelecedList() {
		ArrayList<String> selectedList = new ArrayList<String>();
		// trim removes only outer whitespace; pieces keep any spaces around commas.
		String selectedText = mJourneySelectedTv.getText().toString().trim();
		if(!TextUtils.isEmpty(selectedText)){
		    // For example, A,B becomes [A, B]; split drops trailing empty pieces, so A, gives [A];
		    // text without a comma becomes one element, and empty text gives an empty list.
		    if(selectedText.contains(DOT_STR)){
                String selectedArrar[] = selectedText.split(",");
                for (int i = 0; i < selectedArrar.length; i++) {
                    selectedList.add(selectedArrar[i]);
                }
            }else{
                selectedList.add(selectedText);
            }
		}
		return selectedList;

	}

	/**
	 * 获取已经选择名称
	 * 
	 * @return
	 */
	public String getSelecedText() {
		return mJourneySelectedTv.getText().toString();
	}

	/**
	 * 根据已选position返回所选codeList
	 * 
	 * @param checkedPositions
	 * @return
	 */
	public ArrayList<String> getSelectedCodes(
			ArrayList<String> checkedPositions) {
		ArrayList<String> codes = new ArrayList<String>();
		// Each position is a decimal string parsed with Integer.valueOf; a non-numeric entry
		// throws NumberFormatException and an out-of-range one IndexOutOfBoundsException; codes
		// come back in the order of checkedPositions.
		for (int i = 0; i < checkedPositions.size(); i++) {
			TripRecommendItemEntity item = mLocationList.get(Integer
					.valueOf(checkedPositions.get(i)));
			codes.add(item.getCode());
		}
		return codes;
	}

	/**
	 * 获取所有的名称
	 * 
	 * @return
	 */
	public ArrayList<String> getSelectedNames() {

		ArrayList<String> names = new ArrayList<String>();
		// Collects the name of every entry in mLocationList in order, whether or not it was
		// selected.
		for (int i = 0; i < mLocationList.size(); i++) {
			TripRecommendItemEntity item = mLocationList.get(i);
			names.add(item.getName());
		}
		return names;
	}

}
