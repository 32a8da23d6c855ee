/*
 * Backs an editable itinerary list in which header rows (isParentTitle "1") mark days and the rows
 * after each header are that day's points. Two lists hold the same entity objects:
 * mJourneyItemList is what getView draws, and mCopyList is a working copy. Drag moves, day edits
 * and deletions change the copy first; pastList then copies it back and notifyDataSetChanged
 * redraws. disExchange reads the drawn list for the drag origin and the copy for the drop, so it
 * runs after exchange and before pastList. getView uses the invisible position, direction flag and
 * row height set beforehand to hide the dragged row and slide its neighbours.
 */
package com.talnolin.drag.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.utils.Util;
import com.talnolin.widget.menu.ActionItem;
import com.talnolin.widget.menu.QuickAction;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

public class DragListAdapter extends BaseAdapter {
	/**
	 * Rows as drawn; the caller's list is held rather than copied, so the edits below change that
	 * list.
	 */
	private ArrayList<JourneyItemEntity> mJourneyItemList;
	private static final int ID_UP = 1;
	private static final int ID_DOWN = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;
	private static final int ID_ERASE = 5;
	/**
	 * Cap on header rows, checked before a day is added.
	 */
	private static final int MAX_DAYS = 10;
	/**
	 * Point cap per day, used by disExchange and by the add-point action.
	 */
	public static final int MAX_POINT = 10;
	private Context _context;
	/**
	 * -1 means no row is hidden; otherwise it is the row getView blanks out as the drop gap and
	 * the pivot for the slide animations.
	 */
	private int mInvisilePosition = -1;
	/**
	 * Gates the hiding and sliding in getView; exchange sets it after each move in the copy.
	 */
	private boolean mIsChanged = true;
	private boolean mShowItem = false;
	/**
	 * Holds the same entity objects as the drawn list, so setDay on a copy row also changes the
	 * drawn row.
	 */
	private ArrayList<JourneyItemEntity> mCopyList = new ArrayList<JourneyItemEntity>();
	private DialogBase mDialogBase;// 自定义对话框对象
	private boolean mIsSameDragDirection = true;
	/**
	 * -1, the start value, means no direction, so no row slides.
	 */
	private int mLastFlag = -1;
	/**
	 * Row height in pixels, used as the slide distance.
	 */
	private int mHeight;
	private int mDragPosition = -1;
	private PopupWindow mPopupWindow = null;
	private View mPopContentView = null;
	public boolean mIsHidden;
	private OnAddJourney mOnAddJourneyLinstener;

	public DragListAdapter(Context context,
			ArrayList<JourneyItemEntity> arrayTitles) {

		_context = context;

		mJourneyItemList = arrayTitles;
		// Starts the copy in step with the drawn list so the first drag or edit indexes the same
		// rows.
		copyList();
	}

	/**
	 * When true, getView leaves the row at the invisible position showing.
	 */
	public void showDropItem(boolean showItem) {

		mShowItem = showItem;
		
	}

	public void setInvisiblePosition(int position) {

		mInvisilePosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not used, so every call builds a fresh row and no listener or animation
		// carries over from a previous binding.
		View view = LayoutInflater.from(_context).inflate(
				R.layout.edit_journey_drag_list_item, null);
		RelativeLayout journeyDayLayout = (RelativeLayout) view
				.findViewById(R.id.journey_day_layout);
		final TextView journeyDayTv = (TextView) view
				.findViewById(R.id.journey_day);
		TextView journeyDateTv = (TextView) view
				.findViewById(R.id.journey_date);
		final ImageView editBtn = (ImageView) view
				.findViewById(R.id.edit_day_btn);
		RelativeLayout journeyNameLayout = (RelativeLayout) view
				.findViewById(R.id.journey_name_layout);
		final ImageView deleteBtn = (ImageView) view
				.findViewById(R.id.delete_btn);
		TextView journeyNameTv = (TextView) view
				.findViewById(R.id.journey_name);
		TextView journeyTypeTv = (TextView) view
				.findViewById(R.id.journey_type);
		final ImageView dragBtn = (ImageView) view.findViewById(R.id.drag_btn);
		final JourneyItemEntity journeyItem = mJourneyItemList.get(position);

		if (journeyItem != null) {

			// Header rows show the day label and the date taken from the name field and hide the
			// point layout; point rows do the opposite.
			if ("1".equals(journeyItem.getIsParentTitle())) {

				journeyDayLayout.setVisibility(View.VISIBLE);
				final String day = journeyItem.getDay();
				String date = journeyItem.getName();
				journeyDayTv.setText("第" + day + "天");
				journeyDateTv.setText(date);
				journeyNameLayout.setVisibility(View.GONE);
				editBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The day string goes to the popup so its actions can match this day's
						// rows by their day field.
						showEditPopupWindow(position, editBtn, day);
					}
				});
			} else {
				
				journeyDayLayout.setVisibility(View.GONE);
				journeyNameLayout.setVisibility(View.VISIBLE);
				journeyNameTv.setText(journeyItem.getName());
				// Type codes "0" to "4" map to labels; any other code leaves the label as
				// inflated.
				if ("0".equals(journeyItem.getType())) {
					
					journeyTypeTv.setText("景区");
				} else if ("1".equals(journeyItem.getType())) {
					
					journeyTypeTv.setText("酒店");
				} else if ("2".equals(journeyItem.getType())) {
					
					journeyTypeTv.setText("餐厅");
				} else if ("3".equals(journeyItem.getType())) {
					
					journeyTypeTv.setText("娱乐");
				} else if ("4".equals(journeyItem.getType())) {
					
					journeyTypeTv.setText("购物");
				}
				deleteBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showDeleteDialog(position, journeyItem);
					}
				});
			}
		}
		if (mIsChanged) {

			// Only the point widgets are hidden, so a header at this position keeps its day
			// layout; the blank row is the gap where the dragged row will land.
			if (position == mInvisilePosition && !mShowItem) {

				deleteBtn.setVisibility(View.INVISIBLE);
				journeyNameTv.setVisibility(View.INVISIBLE);
				journeyTypeTv.setVisibility(View.INVISIBLE);
				dragBtn.setVisibility(View.INVISIBLE);
			}
			
			if (mLastFlag != -1) {

				// 1: dragging up, 0: dragging down
				if (mLastFlag == 1) {

					// Rows below the gap shift up one row height; with the gap at 3 and mHeight
					// 80, rows 4 and on move by -80 px and stay there because the animation fills
					// after.
					if (position > mInvisilePosition) {
						
						Animation animation = getFromSelfAnimation(0, -mHeight);
						view.startAnimation(animation);
					}
				} else if (mLastFlag == 0) {

					// Rows above the gap shift down by one row height instead.
					if (position < mInvisilePosition) {
						
						Animation animation = getFromSelfAnimation(0, mHeight);
						view.startAnimation(animation);
					}
				}
			}
		}
		
		return view;
	}

	/**
	 * Moves the copy row at startPosition to endPosition. Moving down, inserting at endPosition +
	 * 1 first leaves the original index unchanged: [A,B,C,D] with (1,3) becomes [A,B,C,D,B], then
	 * [A,C,D,B]. Moving up, the insert shifts the original one place right, hence startPosition +
	 * 1: (3,1) gives [A,D,B,C,D], then [A,D,B,C]. Calling it again with the arguments swapped
	 * undoes the move.
	 */
	public void exchange(int startPosition, int endPosition) {

		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {

			mCopyList.add(endPosition + 1, (JourneyItemEntity) startObject);
			mCopyList.remove(startPosition);
		} else {

			mCopyList.add(endPosition, (JourneyItemEntity) startObject);
			mCopyList.remove(startPosition + 1);
		}
		mIsChanged = true;
	}

	/**
	 * Checks a drop the copy already holds, with startPosition the origin in the drawn list and
	 * lastPosition the drop index. A move into another day is undone in the copy when that day
	 * already has a point with the same code or is full. An accepted move relabels the points of
	 * the drop's day in the copy with that day's number.
	 */
	public void disExchange(int startPosition, int lastPosition) {

		JourneyItemEntity startItem = (JourneyItemEntity) getItem(startPosition);
		// A null origin row skips both the check and the relabelling.
		if (startItem != null) {

			boolean isExchange = true;
			int startPos = 0;
			int endPos = mJourneyItemList.size();
			// startPos is the nearest header at or before the row the point lands after (the drop
			// position, or the row above it when moving up), or 0 when none is found.
			for (int i = startPosition > lastPosition ? lastPosition - 1 : lastPosition; i >= 0; i--) {
				
				JourneyItemEntity item = (JourneyItemEntity) getItem(i);
				if ("1".equals(item.getIsParentTitle())) {

					startPos = i;
					break;
				}
			}
			// endPos is the next header. It stays the list size when no header follows, so the
			// check loop below covers only the points of this day.
			for (int i = startPos + 1; i < mJourneyItemList.size(); i++) {

				JourneyItemEntity item = (JourneyItemEntity) getItem(i);
				if ("1".equals(item.getIsParentTitle())) {

					endPos = i;
					break;
				}
			}

			// A point moved within its own day adds no duplicate and no point, so it is not checked.
			boolean sameDay = startPosition > startPos && startPosition < endPos;
			for (int i = startPos + 1; !sameDay && i < endPos; i++) {

				JourneyItemEntity item = (JourneyItemEntity) getItem(i);
				
				if (startItem.getCode().equals(item.getCode())) {

					Toast.makeText(_context, "存在此兴趣点，不能移动", Toast.LENGTH_SHORT).show();
					// Swapping the arguments moves the row in the copy back to where the drag
					// started.
					exchange(lastPosition, startPosition);
					isExchange = false;
					break;
				} else if (endPos - startPos > MAX_POINT) {

					Toast.makeText(_context, "每天不能超过" + MAX_POINT + "个兴趣点", Toast.LENGTH_SHORT).show();
					exchange(lastPosition, startPosition);
					isExchange = false;
					break;
				}
			}

			if (isExchange) {

				int start = 0;
				int end = 0;
				String day = "";

				// Scanning the copy from the row above the drop finds the header the moved point
				// now sits under, and that header's day number.
				for (int i = lastPosition - 1; i >= 0; i--) {

					JourneyItemEntity item = (JourneyItemEntity) mCopyList
							.get(i);
					if ("1".equals(item.getIsParentTitle())) {

						start = i;
						day = item.getDay();
						break;
					}
				}
				if (startPosition > lastPosition) {

					for (int i = start + 1; i < mCopyList.size(); i++) {

						JourneyItemEntity item = (JourneyItemEntity) mCopyList
								.get(i);
						if ("1".equals(item.getIsParentTitle())) {

							end = i;
							break;
						}
					}
				} else {

					for (int i = start + 1; i < mCopyList.size(); i++) {

						JourneyItemEntity item = (JourneyItemEntity) mCopyList
								.get(i);
						if ("1".equals(item.getIsParentTitle())) {

							end = i;
							break;
						} else if (i == mCopyList.size() - 1 && end == 0) {

							end = i + 1;
						}
					}
				}
				// Rewrites the day of every point between the header and end, which gives the
				// moved point its new day.
				for (int i = start + 1; i < end; i++) {

					JourneyItemEntity JourneyItem = (JourneyItemEntity) mCopyList
							.get(i);
					JourneyItem.setDay(day);
				}
			}
		}
	}

	/**
	 * Reads the working copy, which can differ from getItem while a drag is in progress.
	 */
	public Object getCopyItem(int position) {

		return (JourneyItemEntity) mCopyList.get(position);
	}

	@Override
	public int getCount() {
		return mJourneyItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mJourneyItemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Replaces the drawn row at start in place and leaves the copy as it is.
	 */
	public void addDragItem(int start, Object obj) {

		mJourneyItemList.remove(start);
		mJourneyItemList.add(start, (JourneyItemEntity) obj);
	}

	/**
	 * Copies references only, so both lists share entity objects; it resets the copy to the drawn
	 * order.
	 */
	public void copyList() {

		mCopyList.clear();
		for (JourneyItemEntity journeyItem : mJourneyItemList) {

			mCopyList.add(journeyItem);
		}
	}

	/**
	 * Overwrites the drawn order with the copy's; the list shows it after notifyDataSetChanged.
	 */
	public void pastList() {

		mJourneyItemList.clear();
		for (JourneyItemEntity journeyItem : mCopyList) {

			mJourneyItemList.add(journeyItem);
		}
	}

	public void setIsSameDragDirection(boolean flag) {

		mIsSameDragDirection = flag;
	}

	public void setLastFlag(int lastFlag) {

		mLastFlag = lastFlag;
	}

	public void setHeight(int height) {

		mHeight = height;
	}
	
	public void setCurrentDragPosition(int currentDragPosition) {
		
		mDragPosition = currentDragPosition;
	}
	
	/**
	 * Counts header rows in the drawn list, one per day.
	 */
	private int getDays() {

		int days = 0;
		for (JourneyItemEntity journeyItem : mJourneyItemList) {
			
			if ("1".equals(journeyItem.getIsParentTitle())) {

				days ++;
			}
		}
		return days;
	}

	/**
	 * Slides a view from where it is to an offset of x, y pixels in 100 ms, and fillAfter keeps it
	 * there; the second interpolator replaces the first, so the motion accelerates.
	 */
	public Animation getFromSelfAnimation(int x, int y) {

		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0F, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * The reverse slide: it starts at the x, y offset and ends at the view's own place.
	 */
	public Animation getToSelfAnimation(int x, int y) {

		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF, 0.0F);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
	
	public void setOnAddJourneyLinstener(OnAddJourney linstener) {
		
		mOnAddJourneyLinstener = linstener;
	}
	
	/**
	 * 删除一日游中的一个兴趣点
	 * @param position
	 * @param journeyItem
	 */
	private void showDeleteDialog(final int position, JourneyItemEntity journeyItem) {
		
		DialogBase.Builder builder = new DialogBase.Builder(_context);// 初始化builder
		builder.setTitle(R.string.prompt);
		builder.setMessage("确定要删除" + journeyItem.getName() + "吗？");
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// mDialogBase is shared with the delete-day dialog and holds whichever
						// dialog was created last.
						mDialogBase.dismiss();
						// Removing from the copy and then pasting keeps both lists in step;
						// position comes from the drawn list, so the two must match when the
						// dialog is confirmed.
						mCopyList.remove(position);
						pastList();
						notifyDataSetChanged();
					}
				});
		// 构造对话框
		mDialogBase = builder.create();
		// 设置对话框尺寸
		Util.setCustomDialogSize(mDialogBase, _context);
		// 显示自定义对话框
		mDialogBase.show();
	}
	
	/**
	 * 显示编辑一日游的pop
	 * @param position
	 * @param editBtn
	 * @param day
	 */
	private void showEditPopupWindow(final int position, final ImageView editBtn, final String day) {
		
		Resources mResource = _context.getResources();
		// 操作按钮
		ActionItem addBeforeDayItem = new ActionItem(
				ID_DOWN,
				mResource.getString(R.string.add_pre_day),
				mResource.getDrawable(R.drawable.plan_edit_add_before));
		ActionItem addAfterDayItem = new ActionItem(
				ID_UP,
				mResource.getString(R.string.add_next_day),
				mResource.getDrawable(R.drawable.plan_edit_add_after));
		ActionItem deleteItem = new ActionItem(
				ID_SEARCH,
				mResource.getString(R.string.delete_the_day),
				mResource.getDrawable(R.drawable.plan_edit_del));
		ActionItem infoItem = new ActionItem(
				ID_INFO,
				mResource.getString(R.string.add_trip_pro),
				mResource.getDrawable(R.drawable.plan_edit_add_pro));
		// The switch below matches action ids: ID_DOWN adds the day before, ID_UP the day after,
		// ID_SEARCH deletes this day and ID_INFO adds a point.
		final QuickAction quickAction = new QuickAction(_context, 1);
		
		quickAction.addActionItem(addBeforeDayItem);
		quickAction.addActionItem(addAfterDayItem);
		quickAction.addActionItem(deleteItem);
		quickAction.addActionItem(infoItem);
		quickAction.show(editBtn);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						
						quickAction.dismiss();
						// 点击某个操作后，要做的事情
						switch (actionId) {
							case ID_UP:// 添加后一天
								int days = getDays();
								// Reaching MAX_DAYS headers blocks a new day.
								if (days == MAX_DAYS) {
									
									Toast.makeText(_context, "行程不能超过" + MAX_DAYS + "天", Toast.LENGTH_SHORT).show();
								} else {
									
									// Day fields must hold integers, since Integer.valueOf throws
									// NumberFormatException on anything else.
									int dayNumber = Integer.valueOf(day) + 1;
									JourneyItemEntity newJourneyItem = new JourneyItemEntity();
									newJourneyItem.setIsParentTitle("1");
									newJourneyItem.setDay(String.valueOf(dayNumber));
									int toPosition = position;
									// Rows of this day move toPosition to the day's last row, and
									// rows of later days gain one. With a day 2 header at 4,
									// points at 5 and 6 and day 3 from 7, toPosition ends at 6,
									// later rows become day 4 and on, and the new day 3 header
									// goes in at 7.
									for (int i = position; i < mCopyList.size(); i++) {
										
										JourneyItemEntity oldJourney = (JourneyItemEntity) mCopyList.get(i);
										String dayName = oldJourney.getDay();
										if (day.equals(dayName)) {
											
											toPosition = i;
										} else {
											
											oldJourney.setDay(String.valueOf(Integer.valueOf(dayName) + 1));
										}
									}
									mCopyList.add(toPosition + 1, newJourneyItem);
									pastList();
									notifyDataSetChanged();
								}
								
								break;
							case ID_DOWN:// 添加前一天
								days = getDays();
								if (days == MAX_DAYS) {
									
									Toast.makeText(_context, "行程不能超过" + MAX_DAYS + "天", Toast.LENGTH_SHORT).show();
								} else {
									
									int dayNumber = Integer.valueOf(day);
									JourneyItemEntity newJourneyItem = new JourneyItemEntity();
									newJourneyItem.setIsParentTitle("1");
									newJourneyItem.setDay(String.valueOf(dayNumber));
									// The new header takes this day's number at the header's own
									// index, then that header and every later row are renumbered
									// up by one; clicking day 2 at index 4 puts a new empty day 2
									// at 4 and turns the old day 2 and later days into 3 and on.
									mCopyList.add(position, newJourneyItem);
									for (int i = position + 1; i < mCopyList.size(); i++) {
										
										JourneyItemEntity oldJourney = (JourneyItemEntity) mCopyList.get(i);
										String dayName = oldJourney.getDay();
										oldJourney.setDay(String.valueOf(Integer.valueOf(dayName) + 1));
									}
									pastList();
									notifyDataSetChanged();
								}
								
								break;
							case ID_SEARCH:// 删除当前一天
								DialogBase.Builder builder = new DialogBase.Builder(_context);// 初始化builder
								builder.setTitle(R.string.prompt);
								builder.setMessage("确定要删除该天吗？");
								builder.setPositiveButton(R.string.confirm,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {

												mDialogBase.dismiss();
												// Rows matching this day, the header included, are
												// removed, and i-- revisits the index the next row
												// shifted into; rows of later days drop by one, so
												// deleting day 2 of three leaves days 1 and 2.
												for (int i = position; i < mCopyList.size(); i++) {
													
													JourneyItemEntity oldJourney = (JourneyItemEntity) mCopyList.get(i);
													String dayName = oldJourney.getDay();
													if (day.equals(dayName)) {
														
														mCopyList.remove(i);
														i--;
													} else {
														
														oldJourney.setDay(String.valueOf(Integer.valueOf(dayName) - 1));
													}
												}
												pastList();
												notifyDataSetChanged();
											}
										});
								// 构造对话框
								mDialogBase = builder.create();
								// 设置对话框尺寸
								Util.setCustomDialogSize(mDialogBase, _context);
								// 显示自定义对话框
								mDialogBase.show();
								break;
							case ID_INFO:// 添加这一天的行程
								// Without a listener the add-point action does nothing.
								if (mOnAddJourneyLinstener != null) {
									
									ArrayList<JourneyItemEntity> journeyItems = new ArrayList<JourneyItemEntity>();
									int size = 0;
									// Gathers the points after the header in the drawn list and
									// stops at the first row of another day.
									for (int i = position + 1; i < mJourneyItemList.size(); i++) {
										
										JourneyItemEntity journeyItem = (JourneyItemEntity) mJourneyItemList.get(i);
										String dayName = journeyItem.getDay();
										if (day.equals(dayName)) {
											
											size ++;
											journeyItems.add(journeyItem);
										} else {
											
											break;
										}
									}
									
									// The listener is called only while the day holds fewer than
									// MAX_POINT points, and it receives the header position and
									// the day's current points.
									if (size < MAX_POINT) {
										
										mOnAddJourneyLinstener.onAddJourneyClick(position, journeyItems);
									} else {
										
										Toast.makeText(_context, "每天不能超过"+ MAX_POINT + "个兴趣点", Toast.LENGTH_SHORT).show();
									}
								}

								break;
							default:
								break;
						}
						
					}
				});
	}
	
	/**
	 * 添加一个兴趣点的回调事件
	 */
	public interface OnAddJourney {
		
		/**
		 * Receives the header index of the chosen day and that day's points at the time of the
		 * click.
		 */
		public void onAddJourneyClick(int whichDayPosition, ArrayList<JourneyItemEntity> journeyItems);
	}
}
