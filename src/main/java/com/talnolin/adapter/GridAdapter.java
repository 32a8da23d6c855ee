/*
 * Backs a grid with a caller-owned list of image URL strings, one Fresco image per cell. Unlike
 * the entity adapters, it stores the SimpleDraweeView itself as the view tag instead of a holder.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 图片网格：每格一张方形网络图片。列数和点击（大图预览）由调用方设置。
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mImgUrls;

    public GridAdapter(Context context, List<String> imgUrls) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImgUrls = imgUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cell is requested.
        return mImgUrls == null ? 0 : mImgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView iv_img;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_grid, null);
            iv_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_img);
            // The square ratio and the default hierarchy are set only when a cell is inflated,
            // because a recycled cell keeps both. A bind only swaps the URI.
            iv_img.setAspectRatio(1.0f);
            iv_img.setHierarchy(Utils.getDefaultDraweeHierarchy(mContext.getResources()));
            convertView.setTag(iv_img);
        } else {
            iv_img = (SimpleDraweeView) convertView.getTag();
        }
        // Each string is parsed as a URI, so it must be a full address the image pipeline can
        // load.
        iv_img.setImageURI(Uri.parse(mImgUrls.get(position)));
        return convertView;
    }

}
