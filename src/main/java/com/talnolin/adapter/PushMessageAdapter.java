/*
 * Binds stored push message entities to list rows, showing the title, the "message" field parsed
 * from the JSON content, the date and an unread marker. Each row's operate view opens a
 * confirmation dialog. On confirm, the record is deleted from the application's database by its id
 * and then dropped from the in-memory list through removeItem, which refreshes the list. The
 * entity id and row position reach the dialog callback as view tags, so getView must set them
 * before any click can be handled.
 */
package com.talnolin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.android.ApplicationContext;
import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.Entity;
import com.talnolin.entity.PushMessageEntity;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Util;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息
 *
 */
public class PushMessageAdapter extends BaseObjectListAdapter{
	
	private LayoutInflater mInflater;
	private ApplicationContext mApplicationContext;
	private DbUtils mDb;
	/**
	 * The application context is kept so the delete callback can fetch the database; the inflater
	 * comes from the given context.
	 */
	public PushMessageAdapter(ApplicationContext application, Context context,   
            List<? extends Entity> datas) {
		super(context, datas);
		mApplicationContext = application;
	    mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById; each instance lives in its
	 * row view's tag.
	 */
	public final class ViewHolder {
		public TextView text_msg_title;
		public TextView text_msg_content;
		public TextView text_msg_date;
		public TextView text_msg_Operate;
		public View v_marked;
    }
	
	/**
	 * 删除指定的条目
	 * @param position
	 */
	public void removeItem(int position){
		// Only positions below getCount() are removed; with 3 items, position 3 is ignored and no
		// refresh happens.
		if(position < getCount()){
			mDatas.remove(position);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;  
        if (convertView == null) {  
        	convertView = mInflater.inflate(R.layout.adapter_push_message, null);
        	holder = new ViewHolder();  
        	holder.text_msg_title = (TextView)convertView.findViewById(R.id.text_msg_title);
        	holder.text_msg_content = (TextView)convertView.findViewById(R.id.text_msg_content);
        	holder.text_msg_date = (TextView)convertView.findViewById(R.id.text_msg_date);
        	holder.text_msg_Operate = (TextView)convertView.findViewById(R.id.text_msg_Operate);
        	holder.v_marked = (View)convertView.findViewById(R.id.v_marked);
            convertView.setTag(holder);  
        } else {  
             holder = (ViewHolder)convertView.getTag();
        }
        PushMessageEntity item = (PushMessageEntity) mDatas.get(position);
        if (item != null) {
        	
        	holder.text_msg_title.setText(item.getMessageTitle());
        	// The tag is read back when a delete is confirmed; since recycled rows reuse the
        	// holder, it holds the position most recently bound to this row.
        	holder.text_msg_title.setTag(position);
        	
        	// Marked messages hide the marker view; unmarked ones show it.
        	if(item.isMarked()){
        		holder.v_marked.setVisibility(View.GONE);
        	}else{
        		holder.v_marked.setVisibility(View.VISIBLE);
        	}
        	
        	try {
        		 // A missing "message" key yields an empty string, not an exception; content that
        		 // is not JSON is only logged, and the view keeps its previous text.
        		 JSONObject jsonObjTexts = new JSONObject(item.getMessageContent());
        		 String message = jsonObjTexts.optString("message");
        		 holder.text_msg_content.setText(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	holder.text_msg_date.setText(item.getMessageDate());
        	holder.text_msg_Operate.setTag(item.getID());
        	holder.text_msg_Operate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					DialogBase.Builder builder = new DialogBase.Builder(mContext);
					builder.setTitle("删除消息");
					builder.setMessage("确定要删除吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Both tags are parsed back to ints; any failure in parsing,
								// deleting or removing is logged and nothing else happens.
								int id = Integer.parseInt(holder.text_msg_Operate.getTag().toString());
								int position = Integer.parseInt(holder.text_msg_title.getTag().toString());
								mDb = mApplicationContext.getDbUtils();
								// The stored row matching the id is deleted before the list item
								// is removed, so the list follows the stored state.
								mDb.delete(PushMessageEntity.class,WhereBuilder.b("id", "==", id));
								removeItem(position);
							} catch (Exception e) {
								LogUtils.e(e.getMessage());
							}
						}
					});
					builder.setNegativeButton("取消", null);
					Dialog dialog = builder.create();
					Util.setCustomDialogSize(dialog, mContext);
					dialog.show();
				}
			});
        }  
    
        return convertView; 
	}

}
