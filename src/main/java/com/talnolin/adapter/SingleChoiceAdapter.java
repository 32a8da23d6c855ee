/*
 * Lists an array of strings as checkable rows and checks each row whose text equals the string
 * given to setCurrentSelectedString. A new selection appears only when rows are bound again
 * through getView.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.talnolin.yesanpo.R;

public class SingleChoiceAdapter extends BaseArrayListAdapter {

	private String mCurrentSelected;

	public SingleChoiceAdapter(Context context, String[] datas) {
		super(context, datas);
	}

	public void setCurrentSelectedString(String current) {
		this.mCurrentSelected = current;
	}

	/**
	 * Narrows the superclass item to a String.
	 */
	public String getItem(int position) {
		return (String) super.getItem(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_single_choice, null);
		}

		CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.text);
		String text = mDatas.get(position);
		tv.setText(text);
		// Calling equals on the row text means a null selection just leaves every row unchecked;
		// both branches set the state because recycled rows keep their old check.
		if (text.equals(mCurrentSelected)) {
			tv.setChecked(true);
		} else {
			tv.setChecked(false);
		}
		return convertView;
	}

}
