/*
 * Builds a single-choice list dialog. The Builder gathers the title, items and listener, and
 * create() inflates the layout, fills an ArrayAdapter from the items and wires the item click.
 * Selecting an item dismisses the dialog and then reports the builder's id, the item text and its
 * position.
 */
package com.talnolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 * 列表选择框：标题和一列选项，点选一项即关闭并回调所选项
 */
public class CustomListDialog extends Dialog {

    public CustomListDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    public static class Builder {

        /** 选中一项时的回调：id 为创建 Builder 时给的标识，item 为选项文字，position 为位置 */
        public interface IListDialogListener {
            void onListItemSelected(int id, String item, int position);
        }

        private final Context mContext;
        private final int mId;
        private String mTitle;
        /**
         * Defaults to an empty array, so create() works without setItems and shows an empty list.
         */
        private String[] mItems = new String[0];
        private IListDialogListener mListener;

        public Builder(Context context, int id) {
            mContext = context;
            mId = id;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setItems(String[] items) {
            mItems = items;
            return this;
        }

        public Builder setListDialogListener(IListDialogListener listener) {
            mListener = listener;
            return this;
        }

        public CustomListDialog create() {
            // Each create() builds a new dialog and view, so one Builder can produce several
            // dialogs.
            final CustomListDialog dialog = new CustomListDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_list, null);
            TextView titleTv = (TextView) view.findViewById(R.id.dialog_list_title);
            titleTv.setText(mTitle);
            // A null or empty title hides the title view entirely.
            titleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);

            ListView listView = (ListView) view.findViewById(R.id.dialog_list_view);
            listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.dialog_list_item,
                    R.id.dialog_list_item_text, mItems));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The dialog is dismissed before the callback runs, so it closes even when no
                    // listener is set.
                    dialog.dismiss();
                    if (mListener != null) {
                        // For example, tapping the second of {"A","B"} reports mId, "B" and 1.
                        mListener.onListItemSelected(mId, mItems[position], position);
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
