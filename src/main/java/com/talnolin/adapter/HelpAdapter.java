/*
 * Lists help reports with a title, report date, duration and status label, and lets the user
 * delete finished ones. Tapping the delete area opens a confirm dialog. Confirming posts a
 * DeleteProblem request through a DataLoader with id 1, and that loader's callback relays the
 * reply to the adapter's own onCompletedSucceed. That method reads the JSON reply and, on success,
 * removes the row from the inherited mDatas list and refreshes. mDeletePosition is the state
 * shared between the click path and the callback.
 */
package com.talnolin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.Entity;
import com.talnolin.entity.HelpEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Util;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心
 * 
 */
public class HelpAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener{

	public HelpAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}
	
	/**
	 * Index to remove after a successful delete. A negative value makes onCompletedSucceed skip
	 * the removal.
	 */
	private int mDeletePosition;
	
	private class ViewHolder {
		private TextView tv_title, tv_date, tv_time_length, tv_status;
		private LinearLayout ll_del;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_help, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time_length = (TextView) convertView.findViewById(R.id.tv_time_length);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HelpEntity help = (HelpEntity) mDatas.get(position);
		if (help != null) {
			
			holder.tv_title.setText(help.getTitle());
			holder.tv_date.setText("上报日期:" + help.getCreateTimeDisplay());
			holder.tv_time_length.setText(help.getTimeLength());
			String status = "";
			// Status codes 1 to 9 map to fixed labels, and any other code leaves the label empty.
			switch (help.getStatus()) {
			case 1:
				status = "提交";
				break;
			case 2:
				status = "待分派";
				break;
			case 3:
				status = "待处理";
				break;
			case 4:
				status = "处理确认";
				break;
			case 5:
				status = "已完成";
				break;
			case 6:
				status = "已取消";
				break;
			case 7:
				status = "已忽略";
				break;
			case 8:
				status = "已删除";
				break;
			case 9:
				status = "非正常关闭";
				break;

			default:
				break;
			}
			holder.tv_status.setText(status);
			// Only statuses 5, 6 and 7 show the delete area. INVISIBLE rather than GONE keeps the
			// area's space in the row layout.
			if (help.getStatus() == 5 || help.getStatus() == 6 || help.getStatus() == 7) {
				holder.ll_del.setVisibility(View.VISIBLE);
			} else {
				holder.ll_del.setVisibility(View.INVISIBLE);
			}
			holder.ll_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					DialogBase.Builder builder = new DialogBase.Builder(mContext);
					builder.setTitle("删除");
					builder.setMessage("确定要删除吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The row index is recorded when the user confirms, then replaced in
							// the success callback below.
							mDeletePosition = position;
							String methodName = "DeleteProblem"; // 方法名称
							DataLoader mDataLoader = new DataLoader(mContext, 1, "http://203.0.113.10:8074/tmc.api", HttpRequest.HttpMethod.POST);
							mDataLoader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {
								@Override
								public void onCompletedSucceed(int id, String str) {
									// The entity's index is looked up again when the reply
									// arrives, because the list may have changed since the click.
									// If the entity is gone, indexOf returns -1 and no row is
									// removed.
									mDeletePosition = mDatas.indexOf(help);
									HelpAdapter.this.onCompletedSucceed(id, str);
								}

								@Override
								public void onCompletedFailed(int id, String str) {
									HelpAdapter.this.onCompletedFailed(id, str);
								}
							});
							RequestParams requestParams = new RequestParams();
							requestParams.addBodyParameter("methodName", methodName);
							requestParams.addBodyParameter("id", help.getId());
							mDataLoader.setRequestParams(requestParams);
							mDataLoader.startLoading(false);
						}
					});
					builder.setNegativeButton("取消", null);

					Dialog dialogBase = builder.create();
					Util.setCustomDialogSize(dialogBase, mContext);
					dialogBase.show();
				}
			});
		}

		return convertView;
	}

	@Override
	public void onCompletedSucceed(int id, String str) {
		switch (id) {
		case 1:
			try {
				JSONObject baseJson = new JSONObject(str);
				// A reply whose Success field is true removes one row. A missing or false Success
				// shows the reply's Message in the toast and returns without touching the list.
				if (baseJson.optBoolean("Success")) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// 只删除列表中一条
					if (mDeletePosition >= 0) {
						mDatas.remove(mDeletePosition);
						notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mContext, "删除失败-" + baseJson.optString("Message"), Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is only logged: no toast is shown and the list
				// stays as it was.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {
		
	}

}
