/*
 * Lists the current user's delivery addresses and lets the user add, edit, delete or mark one as
 * default. Each server call is a DataLoader whose id selects its branch in onCompletedSucceed: 1
 * loads the list, 2 deletes and 3 sets the default. A status 0 reply to 2 or 3 reloads the list.
 * Delete and default both read the address id from currentAddressID, which the adapter callbacks
 * set just before each request. Returning from the add or edit screen with RESULT_OK also reloads.
 */
package com.talnolin.travel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talnolin.adapter.AddressAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.AddressEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements
		DataLoader.OnCompletedListener {

	private static final int ADD_ADDRESS = 1;

	private ActionBar mActionBar;

	/**
	 * Shared with mAdapter, so it is refilled in place rather than replaced. The adapter sees
	 * changes only after notifyDataSetChanged.
	 */
	private ArrayList<AddressEntity> dataList = new ArrayList<>();

	private LinearLayout ll_add;

	private ListView lv_address;

	private AddressAdapter mAdapter;

	private ImageView iv_empty;

	private String currentAddressID; // 要删除或者要设置默认的地址ID

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_address);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		lv_address = (ListView) findViewById(R.id.lv_address);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_add.setOnClickListener(this);

		mAdapter = new AddressAdapter(this, dataList);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		lv_address.setAdapter(mAdapter);
		mAdapter.setOnDelListener(new AddressAdapter.OnDelListener() {

			@Override
			public void onDel(int position) {
				// The id is captured before the confirmation dialog so the positive button can
				// delete the right address later; the list position itself is not kept.
				currentAddressID = dataList.get(position).getAddressID();
				showAlertDialog(getString(R.string.prompt), "确定删除这条收货地址吗？",
						"确定", quitButtonClickListener, "取消",
						quitButtonClickListener);
			}
		});
		mAdapter.setOnEditListener(new AddressAdapter.OnEditListener() {

			@Override
			public void onEdit(int position) {
				AddressEntity entity = dataList.get(position);
				// Request code 1 equals ADD_ADDRESS, so a successful edit takes the same reload
				// path as an add.
				startActivityForResult(
						new Intent(AddressActivity.this,
								AddAddressActivity.class).putExtra("address",
								entity), 1);
			}
		});
		mAdapter.setOnDefaultListener(new AddressAdapter.OnDefaultListener() {

			@Override
			public void onDefault(int position) {
				currentAddressID = dataList.get(position).getAddressID();
				setDefaultAddress();
			}
		});

		// Only this initial loadData call passes true; every later reload passes false.
		loadData(true);

	}

	/**
	 * 加载收货地址数据
	 */
	private void loadData(boolean bShow) {

		DataLoader mDataLoader = new DataLoader(this, 1,
				"http://203.0.113.1:8084/api/Comm/ReceiptAddresList", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				GlobalParameter.mCurrentUser.getUserId() + "");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(bShow);

	}

	/**
	 * 删除收货地址
	 */
	private void delAddress() {
		DataLoader mDataLoader = new DataLoader(this, 2,
				"http://203.0.113.1:8084/api/Comm/ReceiptAddresDelete", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("addressID", currentAddressID);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}

	/**
	 * 设置默认地址
	 */
	private void setDefaultAddress() {
		DataLoader mDataLoader = new DataLoader(this, 3,
				"http://203.0.113.1:8084/api/Comm/DefaultReceiptAddres", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		// Unlike delete, setting the default also sends the user id.
		params.addQueryStringParameter("addressID", currentAddressID);
		params.addQueryStringParameter("userID",
				GlobalParameter.mCurrentUser.getUserId() + "");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add:

			startActivityForResult(new Intent(this, AddAddressActivity.class),
					ADD_ADDRESS);
			break;

		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onCompletedSucceed(int id, String result) {

		switch (id) {
		case 1:

			try {
				JSONObject jo = new JSONObject(result);
				// getJSONArray throws if "results" is missing, which leaves the previous list and
				// view visibility untouched. Otherwise fastjson parses the array again into
				// AddressEntity objects.
				JSONArray ja_result = jo.getJSONArray("results");
				ArrayList<AddressEntity> list = (ArrayList<AddressEntity>) JSON
						.parseArray(ja_result.toString(), AddressEntity.class);
				dataList.clear();
				dataList.addAll(list);
				// An empty result hides the list and shows iv_empty; one or more entries reverse
				// that.
				if (list.size() == 0) {
					iv_empty.setVisibility(View.VISIBLE);
					lv_address.setVisibility(View.GONE);
				} else {
					iv_empty.setVisibility(View.GONE);
					lv_address.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case 2:

			try {
				JSONObject jo = new JSONObject(result);
				int status = jo.optInt("status");
				// A non-zero status leaves the list as it was, with no message.
				if (status == 0) {
					loadData(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 3:

			try {
				JSONObject jo = new JSONObject(result);
				int status = jo.optInt("status");
				if (status == 0) {
					loadData(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The listener serves both dialog buttons. Only the positive button triggers
			// delAddress, which uses the id saved in onDel.
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE: // "取消"
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE: // "确定"
				dialog.dismiss();
				delAddress();

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as backing out of the add screen, skips the reload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ADD_ADDRESS:
				loadData(false);
				break;
			}
		}
	}

}
