/*
 * Adds nothing to CheckAdapter1: cells are bound and coloured by the checked flag exactly as
 * there.
 */
package com.talnolin.adapter;

import android.content.Context;

import com.talnolin.entity.Entity;

import java.util.List;

/**
 * 筛选网格（单选）：格子与 CheckAdapter1 相同，单选规则由调用方维护。
 */
public class CheckAdapter2 extends CheckAdapter1 {

    public CheckAdapter2(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

}
