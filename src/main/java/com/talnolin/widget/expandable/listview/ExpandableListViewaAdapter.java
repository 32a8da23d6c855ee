/*
 * Supplies a fixed two-level menu to an ExpandableListView: four group titles, plus child titles
 * and icon resource IDs for each group, all read from resources once in the constructor. Group
 * rows are cached by index so the expand and collapse callbacks can rotate each group's indicator
 * icon. Expanding a group asks the host, through collapseGroup, to close the previously expanded
 * one, scrolls to the new header and re-checks the child remembered by setCheckPosition;
 * collapsing that group unchecks it. setExpandableListView must be called before any group expands
 * or collapses, because both callbacks query that list.
 */
package com.talnolin.widget.expandable.listview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

	/**
	 * Group titles indexed by group position; mChildArray and mChildResIdArray use the same group
	 * index, then the child index.
	 */
	private List<String> mGroupArray = new ArrayList<String>();
	private List<List<String>> mChildArray = new ArrayList<List<String>>();
	private List<List<Integer>> mChildResIdArray = new ArrayList<List<Integer>>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * One bound group row per group index, so callbacks can reach that row's indicator icon.
	 */
	private ArrayList<View> mGroupViewList = new ArrayList<View>();
	private ExpandListener mExpandListener;
	/**
	 * Group expanded most recently. It is never given an initial value, so it starts at 0 and the
	 * -1 test in onGroupExpanded does not apply on the first expand.
	 */
	private int mOldGroupPosition;
	private ExpandableListView mExpandableListView;
	/**
	 * The single view currently carrying the highlight color from selectedView.
	 */
	private View mOldSlectedView;
	// called a group index which has been selected
	private int mGroupPosition;
	// called the index of the selected child under the group
	private int mChildPosition;

	public ExpandableListViewaAdapter(Context context) {
		mContext = context;
		// Throws ClassCastException unless the context implements ExpandListener.
		mExpandListener = (ExpandListener) mContext;
		mInflater = LayoutInflater.from(context);
		Resources resource = mContext.getResources();
		// add group item
		mGroupArray.add(resource.getString(R.string.home_menu_introduction));
		mGroupArray.add(resource.getString(R.string.home_menu_along));
		mGroupArray.add(resource.getString(R.string.home_menu_start));
		mGroupArray.add(resource.getString(R.string.home_menu_experience));
		// add child name
		List<String> child1 = new ArrayList<String>();
		child1.add(resource.getString(R.string.travel_child_know_anshun));
		child1.add(resource.getString(R.string.travel_child_lydt));
		child1.add(resource.getString(R.string.travel_child_jqhd));
		mChildArray.add(child1);
		List<String> child11 = new ArrayList<String>();
		child11.add(resource.getString(R.string.experience_child_shi));
		child11.add(resource.getString(R.string.experience_child_zhu));
		child11.add(resource.getString(R.string.experience_child_xing));
		child11.add(resource.getString(R.string.experience_child_you));
		child11.add(resource.getString(R.string.experience_child_gou));
		child11.add(resource.getString(R.string.experience_child_yu));
		mChildArray.add(child11);
		List<String> child12 = new ArrayList<String>();
		child12.add(resource.getString(R.string.start_child_trip));
		child12.add(resource.getString(R.string.start_child_hotel));
		child12.add(resource.getString(R.string.start_child_ticket));
		child12.add(resource.getString(R.string.start_child_line));
		child12.add(resource.getString(R.string.start_child_air));
		child12.add(resource.getString(R.string.start_child_train));
		child12.add(resource.getString(R.string.start_child_coach));
		child12.add(resource.getString(R.string.start_child_bus));
		mChildArray.add(child12);
		List<String> child13 = new ArrayList<String>();
		child13.add(resource.getString(R.string.sentiment_child_youji));
		child13.add(resource.getString(R.string.sentiment_child_nearby));
		child13.add(resource.getString(R.string.sentiment_child_map));
		mChildArray.add(child13);

		// add child item res id
		List<Integer> childResId1 = new ArrayList<Integer>();
		childResId1.add(R.drawable.slide_menu_ljas);
		childResId1.add(R.drawable.slide_menu_lyxw);
		childResId1.add(R.drawable.slide_menu_jqhd);
		childResId1.add(R.drawable.slide_menu_ts);
		mChildResIdArray.add(childResId1);
		List<Integer> childResId11 = new ArrayList<Integer>();
		childResId11.add(R.drawable.slide_menu_food);
		childResId11.add(R.drawable.slide_menu_hotel);
		childResId11.add(R.drawable.slide_menu_traffic);
		childResId11.add(R.drawable.slide_menu_scenic);
		childResId11.add(R.drawable.slide_menu_shopping);
		childResId11.add(R.drawable.slide_menu_fun);
		childResId11.add(R.drawable.slide_menu_product);
		childResId11.add(R.drawable.slide_menu_strategy);
		mChildResIdArray.add(childResId11);
		List<Integer> childResId12 = new ArrayList<Integer>();
		childResId12.add(R.drawable.slide_menu_trip);
		childResId12.add(R.drawable.slide_menu_hotel_order);
		childResId12.add(R.drawable.slide_menu_ticket_order);
		childResId12.add(R.drawable.slide_menu_line_order);
		childResId12.add(R.drawable.slide_menu_plane);
		childResId12.add(R.drawable.slide_menu_train);
		childResId12.add(R.drawable.slide_menu_coach);
		childResId12.add(R.drawable.slide_menu_bus);
		mChildResIdArray.add(childResId12);
		List<Integer> childResId13 = new ArrayList<Integer>();
		childResId13.add(R.drawable.slide_menu_blog);
		childResId13.add(R.drawable.slide_menu_nearby);
		childResId13.add(R.drawable.slide_menu_map);
		mChildResIdArray.add(childResId13);
	}

	public void setExpandableListView(ExpandableListView expandableListView) {
		this.mExpandableListView = expandableListView;
	}

	/**
	 * Rotates about the view's center, from 0 to 90 degrees when expanded is true and from 90 to 0
	 * when false, over 100 ms; setFillAfter keeps the final angle so the icon stays turned.
	 */
	private Animation createHintSwitchAnimation(boolean expanded) {
		Animation animation = new RotateAnimation(expanded ? 0 : 90,
				!expanded ? 0 : 90, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Adds the sizes of all earlier groups to childPosition, ignoring expansion state and header
	 * rows; with group sizes 3, 6, 8 and 3, group 2 child 1 gives 3 + 6 + 1 = 10.
	 */
	public int getChildInListPosition(int groupPosition, int childPosition){
		int position = childPosition;
		for (int i = 0; i < groupPosition; i++){
			position += mChildArray.get(i).size();
		}
		return position;
	}

	@Override
	public int getGroupCount() {
		return mGroupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Every child reports id 0, so child ids do not tell children apart.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		// Reuses the recycled row when one is passed in; otherwise inflates a new one with no
		// parent.
		if (null == convertView) {
			view = mInflater.inflate(R.layout.slide_menu_group_item, null);
		} else {
			view = convertView;
		}
		TextView group_name_tv = (TextView) view.findViewById(R.id.title);
		String group_name = mGroupArray.get(groupPosition);
		group_name_tv.setText(group_name);
		// Replaces any earlier entry for this group, so each index keeps its own group's view. The
		// expand and collapse handlers read the indicator from this index.
		if (mGroupViewList.size() > groupPosition) {
			mGroupViewList.set(groupPosition, view);
		} else {
			// Adding at an index equal to the size appends; a larger index throws
			// IndexOutOfBoundsException, so this relies on group rows first being bound in order
			// from 0.
			mGroupViewList.add(groupPosition, view);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if (null == convertView) {
			view = mInflater.inflate(R.layout.slide_menu_child_item, null);
		} else {
			view = convertView;
		}
		ImageView child_item_icon = (ImageView) view.findViewById(R.id.icon);
		child_item_icon.setImageResource(mChildResIdArray.get(groupPosition)
				.get(childPosition));
		TextView child_item_text_tv = (TextView) view.findViewById(R.id.title);
		View divider = (View) view.findViewById(R.id.child_divider);
		String child_item_text = mChildArray.get(groupPosition)
				.get(childPosition);
		child_item_text_tv.setText(child_item_text);
		// The cast needs the divider's parent to be a LinearLayout. Non-last children get a
		// 20-pixel left inset, while the last child's divider starts at the edge.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
		if(!isLastChild){
			params.leftMargin =20;
		}else{
			params.leftMargin =0;
		}
		divider.setLayoutParams(params);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// uncheck the selected child item on ListView
		if (groupPosition == mGroupPosition) {
			int numberOfGroupThatIsOpened = 0;
			for (int i = 0; i < groupPosition; i++) {
				if (mExpandableListView.isGroupExpanded(i)) {
					numberOfGroupThatIsOpened += getChildrenCount(i);
				}
			}
			// Flat position of the remembered child: children of expanded earlier groups, plus one
			// header per earlier group, plus the child index, plus this group's own header. For
			// example, with group 0 expanded (3 children), collapsing group 1 with child 2 gives 3
			// + 1 + 2 + 1 = 7.
			int position = numberOfGroupThatIsOpened + groupPosition
					+ mChildPosition + 1;
			if (mExpandableListView.isItemChecked(position)) {
				mExpandableListView.setItemChecked(position, false);
			}
		}

		// The indicator only rotates once getGroupView has bound this group's row.
		if (mGroupViewList.size() > groupPosition) {
			ImageView group_item_icon = (ImageView) mGroupViewList.get(
					groupPosition).findViewById(R.id.icon);
			group_item_icon.startAnimation(createHintSwitchAnimation(false));
		}

	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// A different, previously expanded group is passed to the host so that it can close it.
		if (mOldGroupPosition != -1 && mOldGroupPosition != groupPosition) {
			mExpandListener.collapseGroup(mOldGroupPosition);
		}
		int numberOfGroupThatIsOpened = 0;
		for (int i = 0; i < groupPosition; i++) {
			if (mExpandableListView.isGroupExpanded(i)) {
				numberOfGroupThatIsOpened += getChildrenCount(i);
			}
		}
		// The header's flat position is the expanded children before it plus one row per earlier
		// header; with group 0 expanded and group 1 collapsed, group 2 scrolls to 3 + 2 = 5.
		mExpandableListView.setSelection(numberOfGroupThatIsOpened
				+ groupPosition);
		int position = numberOfGroupThatIsOpened + groupPosition
				+ mChildPosition + 1;
		// re-check the remembered child when its group is expanded
		if (groupPosition == mGroupPosition
				&& !mExpandableListView.isItemChecked(position)) {
			mExpandableListView.setItemChecked(position, true);
		}

		// remember the expanded group and rotate its indicator
		mOldGroupPosition = groupPosition;
		if (mGroupViewList.size() > groupPosition) {
			ImageView group_item_icon = (ImageView) mGroupViewList.get(
					groupPosition).findViewById(R.id.icon);
			group_item_icon.startAnimation(createHintSwitchAnimation(true));
		}
	}

	/**
	 * Clears the previous highlight before coloring the new view, so only the latest view passed
	 * here keeps the v_color_2 background; passing the same view again leaves it highlighted.
	 */
	public void selectedView(View view) {
		if (mOldSlectedView != null) {
			mOldSlectedView.setBackgroundColor(Color.TRANSPARENT);
		}
		view.setBackgroundColor(mContext.getResources().getColor(
				R.color.v_color_2));
		mOldSlectedView = view;
	}

	/**
	 * Only stores the indices, which stay 0 until this is called; the check is applied when that
	 * group next expands and cleared when it collapses.
	 */
	public void setCheckPosition(int groupPosition, int childPosition) {
		this.mGroupPosition = groupPosition;
		this.mChildPosition = childPosition;
	}

}
