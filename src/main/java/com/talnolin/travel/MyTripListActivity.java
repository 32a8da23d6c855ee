/*
 * Hosts a single MyTripListFragment and switches it between viewing and editing from the action
 * bar's right button, whose label flips between 管理 and 完成. The activity is also a DataLoader
 * completion listener: replies tagged 2 and 3 are edits and 4 is a delete. A body equal to "true",
 * ignoring case, counts as success. On success a toast is shown, and the registered
 * EditTripComplete, if there is one, receives the tag and the fragment's getNewValue(). Any other
 * body shows a failure toast.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.MyTripListFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 
 * @ClassName: MyTripListActivity
 * @Description: 我的行程
 */
public class MyTripListActivity extends BaseFragmentActivity implements DataLoader.OnCompletedListener {

	private ActionBar mActionbar;
	private MyTripListFragment mTripFragment;
	/**
	 * Starts false, so the first tap enters edit mode.
	 */
	private boolean mIsEditMode = false;
	private EditTripComplete mEditTripCompleteListener;

	@Override
	public void initWidget() {

		setContentView(R.layout.fragment_list_with_action_tab);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setTitle("我的行程");
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightText("管理");

		mActionbar.setRightViewOnClickListener(this);

		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int height = Utils.getStatusHeight(this);
			mActionbar.setPadding(0, height, 0, 0);
		}

		mTripFragment = new MyTripListFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.iss_contentFrame, mTripFragment).commit();

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			// The flag is flipped before the label is set, so the button always names what the
			// next tap will do: 完成 while editing, 管理 otherwise.
			mIsEditMode = !mIsEditMode;
			if (mIsEditMode) {
				mActionbar.setRightText("完成");
			} else {
				mActionbar.setRightText("管理");
			}
			mTripFragment.toEditMode(mIsEditMode);
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 2:
			// Any other body, including an empty one, counts as failure, and the listener is not
			// called.
			if ("true".equalsIgnoreCase(result)) {
				Toast.makeText(MyTripListActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				if (mEditTripCompleteListener != null) {
					mEditTripCompleteListener.onComplete(2, mTripFragment.getNewValue());
				}
			} else {
				Toast.makeText(MyTripListActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if ("true".equalsIgnoreCase(result)) {
				Toast.makeText(MyTripListActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				if (mEditTripCompleteListener != null) {
					mEditTripCompleteListener.onComplete(3, mTripFragment.getNewValue());
				}
			} else {
				Toast.makeText(MyTripListActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if ("true".equalsIgnoreCase(result)) {
				Toast.makeText(MyTripListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if (mEditTripCompleteListener != null) {
					mEditTripCompleteListener.onComplete(4, mTripFragment.getNewValue());
				}
			} else {
				Toast.makeText(MyTripListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

	/**
	 * Only one listener is kept. A later call replaces the earlier one, and null stops
	 * notification because each call site checks for it.
	 */
	public void setEditTripListener(EditTripComplete listener) {
		mEditTripCompleteListener = listener;
	}

	public static interface EditTripComplete {

		public abstract void onComplete(int type, String value);
	}
}
