/*
 * Adds nothing to NearByAdapter2: rows are bound and coloured by the checked flag exactly as
 * there.
 */
package com.talnolin.adapter;

import android.content.Context;

import com.talnolin.entity.Entity;

import java.util.List;

/**
 * 排序方式列表：行与附近的第二级列表相同（白底，选中项橙字）。
 */
public class SmartSortAdapter extends NearByAdapter2 {

    public SmartSortAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

}
