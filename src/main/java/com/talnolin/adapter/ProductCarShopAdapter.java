/*
 * Shows a shopping cart grouped by shop: each row has the shop name, a check icon and a nested
 * ListView of that shop's products, driven by a new ProductCarAdapter. Product-level check and
 * delete callbacks from the inner adapter are wrapped so the outer listeners receive both the shop
 * position and the product position. The isedit flag is passed down unchanged, so shop and product
 * check icons are shown or hidden together.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.entity.ShopCarEntity;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCarShopAdapter extends BaseObjectListAdapter {

    private int mWidth;
    /**
     * Points only to the inner adapter built by the latest getView call; each row's ListView holds
     * its own.
     */
    private ProductCarAdapter mAdapter;
    private Resources mResources = mContext.getResources();
    private boolean isedit;
    /**
     * These outer callbacks may be null, and each is checked before use.
     */
    private OnProducrCarDelListener onProducrCarDelListener;
    private OnShopCheckListener onShopCheckListener;
    private OnProductCheckListener onProductCheckListener;

    /**
     * Gets the shop's row position and the product's position within that shop.
     */
    public interface OnProducrCarDelListener {
        void onDel(int shopPosition, int productPosition);
    }

    public interface OnShopCheckListener {
        void onShopCheck(int shopPosition);
    }

    public interface OnProductCheckListener {
        void onProductCheck(int shopPosition, int productPosition);
    }

    public ProductCarShopAdapter(Context context,
                                 List<? extends Entity> datas, boolean isedit) {
        super(context, datas);
        mWidth = Utils.getScreenWidth(context)
                / 3;
        this.isedit = isedit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.adapter_shoppingcar_shop_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.lv_product_car = (ListView) convertView
                    .findViewById(R.id.lv_product_car);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCarEntity shopCarEntity = (ShopCarEntity) mDatas.get(position);
        if (shopCarEntity != null) {
            holder.tv_name.setText(shopCarEntity.getShopname());
            // The product list is copied into a new ArrayList before it is handed to the inner
            // adapter.
            ArrayList<ProductEntity> productList = new ArrayList<>();
            productList.addAll(shopCarEntity.getProductlist());
            // A new inner adapter is created on each bind, and its listeners are wired below.
            mAdapter = new ProductCarAdapter(mContext,
                    productList, isedit);
            holder.lv_product_car.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Runs after setAdapter, so the nested list's rows come from the new adapter.
            ListViewUtil.setListViewHeightBasedOnChildren(holder.lv_product_car);
            // Shop selection is a boolean, unlike the int flag that products use.
            if (shopCarEntity.isIscheck()) {
                holder.iv_check.setImageResource(R.drawable.icon_order_checked);
            } else {
                holder.iv_check.setImageResource(R.drawable.icon_order_unchecked);
            }
            if (isedit) {
                holder.iv_check.setVisibility(View.VISIBLE);
            } else {
                holder.iv_check.setVisibility(View.GONE);
            }
            // position is final, so the click reports this row's shop index.
            holder.iv_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onShopCheckListener != null) {
                        onShopCheckListener.onShopCheck(position);
                    }
                }


            });
            // Wraps the inner callback, e.g. product 2 in shop 0 reaches onProductCheck as (0, 2).
            mAdapter.setOnCheckListener(new ProductCarAdapter.OnCheckListener() {
                @Override
                public void onCheck(int productPosition) {
                    if (onProductCheckListener != null) {
                        onProductCheckListener.onProductCheck(position, productPosition);
                    }
                }
            });
            // Delete taps are wrapped the same way, pairing this shop's position with the product
            // position.
            mAdapter.setOnDelListener(new ProductCarAdapter.OnDelListener() {
                @Override
                public void onDel(int productPosition) {
                    if (onProducrCarDelListener != null) {
                        onProducrCarDelListener.onDel(position, productPosition);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        ListView lv_product_car;
        ImageView iv_check;
    }

    public void setOnProducrCarDelListener(OnProducrCarDelListener onProducrCarDelListener) {
        this.onProducrCarDelListener = onProducrCarDelListener;
    }

    public void setOnShopCheckListener(OnShopCheckListener onShopCheckListener) {
        this.onShopCheckListener = onShopCheckListener;
    }

    public void setOnProductCheckListener(OnProductCheckListener onProductCheckListener) {
        this.onProductCheckListener = onProductCheckListener;
    }


}
