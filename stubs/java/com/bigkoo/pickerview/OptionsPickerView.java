// Replacement for Android-PickerView's options picker (small working replacement): a panel at the
// bottom of the screen with the app's own layout on top and one wheel over the options it gives;
// returnData() reports the chosen position to the app's listener.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /** 返回的分别是三个级别的选中位置；只有一级时后两个为0 */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int selectOption;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 自定义布局放在滚轮上方，customListener 在布局生成后调用 */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** 默认选中的位置 */
        public Builder setSelectOptions(int option1) {
            this.selectOption = option1;
            return this;
        }

        /** true：以对话框显示；false：显示在当前界面底部 */
        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int selectOption;
    private final boolean isDialog;
    private final FrameLayout rootView;
    private final NumberPicker wheel;
    private final List<T> options = new ArrayList<T>();
    private Dialog dialog;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        selectOption = builder.selectOption;
        isDialog = builder.dialog;

        // 半透明遮罩，点击空白处关闭
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(isDialog ? Color.TRANSPARENT : 0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (builder.layoutRes != 0) {
            // The layout only sits above the wheel and needs no wheel of its own, unlike
            // Android-PickerView, whose custom layout must contain the optionspicker wheels.
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, panel, false);
            panel.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        panel.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 设置选项，显示每项的 getPickerViewText()（没有则 toString()） */
    public void setPicker(List<T> optionsItems) {
        options.clear();
        if (optionsItems != null) {
            options.addAll(optionsItems);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(options.size() - 1, 0));
        if (!options.isEmpty()) {
            String[] texts = new String[options.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = textOf(options.get(i));
            }
            wheel.setDisplayedValues(texts);
            wheel.setValue(selectOption >= 0 && selectOption < texts.length ? selectOption : 0);
        }
        wheel.setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void show() {
        if (isDialog) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.setContentView(rootView);
            }
            dialog.show();
        } else if (rootView.getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** 把滚轮当前的位置交给监听；没有选项时不回调 */
    public void returnData() {
        if (listener != null && !options.isEmpty()) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, null);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Any item with a public getPickerViewText() is labelled by it, whether it implements
     * IPickerViewData or not, whereas Android-PickerView calls that method only on IPickerViewData
     * items and uses toString() for the rest.
     */
    private static String textOf(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
