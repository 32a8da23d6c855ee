/*
 * Binds ImageBean items, each holding a local file path, to cells that show a square image and a
 * delete button. A delete tap is forwarded, by position, to an optional listener. The constructor
 * takes the list before the context, the reverse of the other adapters.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.ImageBean;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.io.File;
import java.util.List;

/**
 * 写游记时已选图片的网格：每格一张本地图片和一个删除按钮，删除交给 OnDelListener。
 */
public class GridImageAdapter extends BaseObjectListAdapter {

    /**
     * Null until setOnDelListener is called. While it is null, delete taps do nothing.
     */
    private OnDelListener onDelListener;

    public GridImageAdapter(List<ImageBean> imgs, Context context) {
        super(context, imgs);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_grid_image, null);
            holder = new ViewHolder();
            holder.iv_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_img);
            // The ratio and hierarchy are applied once per inflated cell and survive recycling.
            holder.iv_img.setAspectRatio(1.0f);
            holder.iv_img.setHierarchy(Utils.getDefaultDraweeHierarchy(mContext.getResources()));
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The constructor accepts only a List of ImageBean, so this cast matches. A null element
        // skips binding.
        ImageBean bean = (ImageBean) mDatas.get(position);
        if (bean != null) {
            // Paths are local files (camera or gallery).
            holder.iv_img.setImageURI(Uri.fromFile(new File(bean.getPath())));
            // Set on every bind so a recycled cell reports its current position.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelListener != null) {
                        // The position is the one captured at the last bind. After the caller
                        // removes an item it must call notifyDataSetChanged, so later taps report
                        // the shifted positions.
                        onDelListener.onDel(position);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView iv_img;
        ImageView iv_del;
    }

    /**
     * Receives the position of the image whose delete button was tapped; the adapter removes
     * nothing itself.
     */
    public interface OnDelListener {
        void onDel(int position);
    }

    public void setOnDelListener(OnDelListener onDelListener) {
        // Replaces any earlier listener. Passing null turns delete taps off.
        this.onDelListener = onDelListener;
    }

}
