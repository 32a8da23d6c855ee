/*
 * Builds a single-choice list dialog in the constructor, with a title view, a checkable list of
 * strings and an OK button. The starting index is checked only when it lies inside the list.
 * Pressing OK calls the listener set through setOnOKButtonListener with BUTTON_POSITIVE and then
 * dismisses, so the listener can still read the choice through getSelectItem.
 */
package com.talnolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 单选框：标题、单选列表和"确定"按钮；确定时先回调监听（用 getSelectItem 取所选位置），再关闭
 */
public class SingleChoiceDialog extends Dialog {

    private final ListView mListView;
    private final TextView mTitleTv;
    private DialogInterface.OnClickListener mOkListener;

    public SingleChoiceDialog(Context context, List<String> items, int selectedItem) {
        super(context, R.style.BaseDialog);
        // Inflated in the constructor rather than in onCreate, so setTitle and getSelectItem work
        // straight after construction.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice, null);
        mTitleTv = (TextView) view.findViewById(R.id.dialog_single_title);
        mListView = (ListView) view.findViewById(R.id.dialog_single_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_single_choice_item,
                R.id.dialog_single_item_text, items));
        // A negative index or one equal to or past items.size() leaves no row checked, for example
        // -1, or 3 with three items.
        if (selectedItem >= 0 && selectedItem < items.size()) {
            mListView.setItemChecked(selectedItem, true);
        }
        view.findViewById(R.id.dialog_single_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button only closes the dialog.
                if (mOkListener != null) {
                    mOkListener.onClick(SingleChoiceDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                // Runs after the callback, so the listener acts before the dialog goes away.
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's own title view and does not call the Dialog implementation.
        mTitleTv.setText(title);
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
        mOkListener = listener;
    }

    /** 所选项的位置，没有选时为 -1 */
    public int getSelectItem() {
        // Reads the list's current check state, which the user may have changed from the starting
        // index.
        return mListView.getCheckedItemPosition();
    }
}
