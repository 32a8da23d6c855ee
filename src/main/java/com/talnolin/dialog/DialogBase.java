/*
 * Builds a confirm dialog from values collected in the Builder. create() inflates one layout,
 * shows or hides the title, message and editor depending on what was set, stacks length filters on
 * the editor and wires the two buttons. The builder keeps a reference to the editor of the last
 * dialog it created, and getEditorContent reads from that editor.
 */
package com.talnolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义确认框：标题、提示内容、可选的输入框，"确定"/"取消"两个按钮。
 * 点击按钮先回调监听（可为null），然后关闭对话框；没设置的按钮不显示。
 */
public class DialogBase extends Dialog {

    public DialogBase(Context context) {
        super(context, R.style.BaseDialog);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private boolean mShowEditor;
        /**
         * mMaxLength and mEditorMaxLength each add a LengthFilter only when above zero; zero or
         * less means no limit from that setting.
         */
        private int mMaxLength;
        private int mEditorMaxLength;
        private String mEditorText;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Replaced on each create(), so it points at the editor of the most recently created
         * dialog.
         */
        private EditText mEditor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getString(titleId));
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /** 是否显示输入框 */
        public Builder setShowEditor(boolean show) {
            mShowEditor = show;
            return this;
        }

        /** 输入框的最多字数和初始文字 */
        public Builder setEditorParams(int maxLength, String text) {
            mEditorMaxLength = maxLength;
            mEditorText = text;
            return this;
        }

        /** 再限制输入框的最多字数（与 setEditorParams 的限制同时生效，取较小者） */
        public Builder setMaxLength(int maxLength) {
            mMaxLength = maxLength;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /** 输入框中的文字（create 之后可用） */
        public String getEditorContent() {
            // Returns "" before the first create().
            return mEditor == null ? "" : mEditor.getText().toString();
        }

        public DialogBase create() {
            final DialogBase dialog = new DialogBase(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null);

            TextView titleTv = (TextView) view.findViewById(R.id.dialog_base_title);
            titleTv.setText(mTitle);
            titleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);

            TextView messageTv = (TextView) view.findViewById(R.id.dialog_base_message);
            messageTv.setText(mMessage);
            messageTv.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

            mEditor = (EditText) view.findViewById(R.id.dialog_base_editor);
            // The editor is configured below even when hidden, so getEditorContent works either
            // way.
            mEditor.setVisibility(mShowEditor ? View.VISIBLE : View.GONE);
            List<InputFilter> filters = new ArrayList<InputFilter>();
            if (mEditorMaxLength > 0) {
                filters.add(new InputFilter.LengthFilter(mEditorMaxLength));
            }
            // With both limits set, each filter caps the text, so the smaller one wins. For
            // example, setEditorParams(20, ...) plus setMaxLength(10) allows 10 characters.
            if (mMaxLength > 0) {
                filters.add(new InputFilter.LengthFilter(mMaxLength));
            }
            mEditor.setFilters(filters.toArray(new InputFilter[filters.size()]));
            if (mEditorText != null) {
                mEditor.setText(mEditorText);
                // Moves the cursor to the end of the preset text, or to the end of the trimmed
                // text if a filter shortened it.
                mEditor.setSelection(mEditor.getText().length());
            }

            // A button is hidden when its text is null. A non-null text with a null listener still
            // shows a button that only closes the dialog.
            setButton(dialog, (Button) view.findViewById(R.id.dialog_base_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) view.findViewById(R.id.dialog_base_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(view);
            return dialog;
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so a single listener can tell the two
         * buttons apart.
         */
        private static void setButton(final DialogBase dialog, Button button, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, and the dialog is then dismissed whatever the
                    // listener does, unless it throws.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
