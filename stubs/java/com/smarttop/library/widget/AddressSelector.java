// Replacement for smarttop's AddressSelector (small working replacement): province, city and
// county are chosen in turn from the app's region data (assets/address.json, the file the app
// itself reads to name stored codes); the chosen levels go to the app's listener.
package com.smarttop.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The library's selector has a fourth tab for streets; this one has at most three tabs. It reports
 * a choice as soon as the picked item has no non-empty child list, so a province without cities
 * arrives with city and county null.
 */
public class AddressSelector {

    public interface OnDialogCloseListener {
        void dialogclose();
    }

    /** address.json：[{Code, ProvinceName, GetCitys:[{Code, CityName, GetDistricts:[{Code, DistrictName}]}]}] */
    private static final String[] NAME_KEYS = {"ProvinceName", "CityName", "DistrictName"};
    private static final String[] CHILD_KEYS = {"GetCitys", "GetDistricts"};

    private final LinearLayout view;
    private final TextView[] tabs = new TextView[3];
    private final ArrayAdapter<String> adapter;
    private final JSONArray provinces;
    /** 各级已选中的项 */
    private final JSONObject[] chosen = new JSONObject[3];
    private JSONArray currentItems;
    private int level;
    private OnAddressSelectedListener listener;
    private OnDialogCloseListener closeListener;

    public AddressSelector(Context context) {
        provinces = readRegions(context);
        float density = context.getResources().getDisplayMetrics().density;

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFFFFFFF);
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(pad, pad, pad, pad);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabBar.addView(tabs[i]);
        }
        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.END);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.dialogclose();
                }
            }
        });
        tabBar.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(tabBar);

        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choose(position);
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * density)));
        showLevel(0);
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    /** 选中当前级别的一项：有下一级则列出下一级，否则回调结果 */
    private void choose(int position) {
        chosen[level] = currentItems.optJSONObject(position);
        JSONArray next = level < CHILD_KEYS.length ? chosen[level].optJSONArray(CHILD_KEYS[level]) : null;
        if (next != null && next.length() > 0) {
            showLevel(level + 1);
        } else if (listener != null) {
            listener.onAddressSelected(
                    chosen[0] == null ? null : new Province(chosen[0].optString("Code"), chosen[0].optString(NAME_KEYS[0])),
                    chosen[1] == null ? null : new City(chosen[1].optString("Code"), chosen[1].optString(NAME_KEYS[1])),
                    chosen[2] == null ? null : new County(chosen[2].optString("Code"), chosen[2].optString(NAME_KEYS[2])),
                    null);
        }
    }

    /** 列出某一级：该级及以下的选择清空，标签显示已选的上级 */
    private void showLevel(int newLevel) {
        level = newLevel;
        for (int i = newLevel; i < chosen.length; i++) {
            chosen[i] = null;
        }
        currentItems = newLevel == 0 ? provinces : chosen[newLevel - 1].optJSONArray(CHILD_KEYS[newLevel - 1]);
        adapter.clear();
        for (int i = 0; currentItems != null && i < currentItems.length(); i++) {
            adapter.add(currentItems.optJSONObject(i).optString(NAME_KEYS[newLevel]));
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i <= newLevel ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < newLevel ? chosen[i].optString(NAME_KEYS[i]) : "请选择");
        }
    }

    private static JSONArray readRegions(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("address.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
