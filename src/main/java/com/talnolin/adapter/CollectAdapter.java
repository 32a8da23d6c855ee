/*
 * Shows a user's favorites as rows with a thumbnail, a title and a delete button. Delete opens a
 * confirmation dialog. Confirming records the row position and posts the item's code, the current
 * user's id and Type 0 through a DataLoader. The wrapping listener finds the position again with
 * indexOf, then hands the reply to the adapter's own onCompletedSucceed. That method parses the
 * status, removes the row when it is 0 and refreshes the list.
 */
package com.talnolin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FavoritesEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏适配器
 */
public class CollectAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener {

    /**
     * Runs after the super constructor, so it depends on mContext already being set there.
     */
    private Resources mResources = mContext.getResources();
    private int mWidth;
    /**
     * Shared by all rows; set before each delete reply is handled, and -1 when the favorite is no
     * longer in the list.
     */
    private int mDeletePosition;

    public CollectAdapter(Context context, List<? extends Entity> datas, int type) {
        super(context, datas);

        // Computed once, e.g. a 1080px-wide screen gives 360px thumbnails.
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_collect, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.delete_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FavoritesEntity favorite = (FavoritesEntity) mDatas.get(position);

        if (favorite != null) {
            // Emptied first so a recycled row ends up with one thumbnail.
            holder.imageLayout.removeAllViews();

            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Height follows width, so a 360px thumbnail is about 360 / 1.33 ≈ 270px tall.
            imageView.setAspectRatio(1.33f);

            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);

            Uri uri = Uri.parse(favorite.getImgPath());
            imageView.setImageURI(uri);

            holder.imageLayout.addView(imageView);

            holder.titleTv.setText(favorite.getCnName());

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DialogBase.Builder builder = new DialogBase.Builder(mContext);
                    builder.setTitle("删除收藏");
                    builder.setMessage("确定要删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The position is recorded on confirmation and looked up again when the
                            // response arrives, then read back in onCompletedSucceed to remove the row.
                            mDeletePosition = position;

                            // Request id 0. GlobalParameter.mCurrentUser must be non-null when the
                            // user confirms, because the user id is read from it below.
                            DataLoader dataloader = new DataLoader(mContext, 0, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
                            dataloader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {

                                @Override
                                public void onCompletedSucceed(int id, String content) {
                                    // indexOf uses equals and returns -1 once the favorite is gone
                                    // from the list, a case the >= 0 check in onCompletedSucceed
                                    // skips.
                                    mDeletePosition = mDatas.indexOf(favorite);
                                    CollectAdapter.this.onCompletedSucceed(id, content);
                                }

                                @Override
                                public void onCompletedFailed(int id, String error) {
                                    // Forwards to the adapter's own failure callback, which does
                                    // nothing.
                                    CollectAdapter.this.onCompletedFailed(id, error);
                                }
                            });

                            RequestParams params = new RequestParams();
                            params.addQueryStringParameter("format", "json");
                            params.addQueryStringParameter("Code", favorite.getCode());
                            params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
                            // Sent with the same endpoint's parameters as adding a collect entry;
                            // the code and user id identify which favorite to drop.
                            params.addQueryStringParameter("Type", "0");

                            dataloader.setRequestParams(params);
                            dataloader.startLoading(false);

                        }
                    });
                    builder.setNegativeButton("取消", null);

                    Dialog dialogBase = builder.create();

                    // Resized before show so the dialog appears at the size Util sets.
                    Util.setCustomDialogSize(dialogBase, mContext);
                    dialogBase.show();
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
        ImageButton deleteBtn;
    }

    @Override
    public void onCompletedSucceed(int id, String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            // A status of 0 counts as deleted and any other number shows the failure toast. A
            // missing status or non-JSON content throws JSONException, which is printed and leaves
            // the list unchanged.
            int result = jsonObj.getInt("status");
            if (result == 0) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

                // Skips removal when the favorite could not be found, but still refreshes the
                // list.
                if (mDeletePosition >= 0) {
                    mDatas.remove(mDeletePosition);
                }
                notifyDataSetChanged();

            } else {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures show nothing and leave the list unchanged.
     */
    @Override
    public void onCompletedFailed(int id, String error) {

    }

}
