/*
 * Shows a grid of images from the device's MediaStore and lets the user check up to six of them in
 * total. initWidget reads the paths already chosen from the "imgs" extra and lowers the quota by
 * their count. It then loads every other existing image path into mImages and binds a grid adapter
 * to that list. Each tap toggles an ImageBean's checked flag and updates mSelected and the counter
 * label to match. Tapping the action bar's right view returns only this session's picks as "imgs"
 * with RESULT_OK.
 */
package com.talnolin.picselect;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.ImageBean;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册选择图片：列出设备图库（MediaStore）中的图片，可多选；
 * imgs 传入已选的图片（不再列出，并计入上限），完成时以 imgs 返回本次新选的图片路径
 */
public class ImageSelectActivity extends BaseActivity {

    /** 与写游记、发布足迹的上限一致 */
    private static final int MAX_COUNT = 6;

    /**
     * Holds one bean per listed image in query order. Grid positions index this list directly, in
     * both the click handler and the adapter.
     */
    private ArrayList<ImageBean> mImages = new ArrayList<ImageBean>();
    /**
     * Holds paths in the order they were checked. Its size is compared with mMaxSelect, and the
     * list is returned as the result.
     */
    private ArrayList<String> mSelected = new ArrayList<String>();
    /**
     * The remaining quota. For example, two paths passed in gives 6 - 2 = 4. More than six gives a
     * negative value, so every tap shows the limit toast.
     */
    private int mMaxSelect;
    private ActionBar mActionBar;
    private ImageAdapter mAdapter;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_image_select);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("选择图片");
        mActionBar.setDisplayRightViewEnabled(true);
        mActionBar.setRightViewOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        // A missing extra is treated as an empty list, which keeps the quota at six and excludes
        // nothing.
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("imgs");
        if (chosen == null) {
            chosen = new ArrayList<String>();
        }
        // mMaxSelect must be set before updateDoneText runs on the next lines, because the label
        // shows it.
        mMaxSelect = MAX_COUNT - chosen.size();
        loadImages(chosen);
        updateDoneText();

        GridView gv_images = (GridView) findViewById(R.id.gv_images);
        // When no images were found, tv_empty is shown in place of the grid.
        gv_images.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new ImageAdapter();
        gv_images.setAdapter(mAdapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBean bean = mImages.get(position);
                // Unchecking is always allowed. Checking is allowed only below the quota;
                // otherwise a toast names the overall limit and the grid and label stay unchanged.
                if (bean.isChecked()) {
                    bean.setChecked(false);
                    mSelected.remove(bean.getPath());
                } else if (mSelected.size() < mMaxSelect) {
                    bean.setChecked(true);
                    mSelected.add(bean.getPath());
                } else {
                    Toast.makeText(ImageSelectActivity.this, "您最多上传" + MAX_COUNT + "张照片!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Redraws the cells so this bean's check icon matches its new flag.
                mAdapter.notifyDataSetChanged();
                updateDoneText();
            }
        });
    }

    /**
     * 查询图库中的图片（最新的在前），跳过已选的和已不存在的文件
     */
    private void loadImages(ArrayList<String> chosen) {
        // Requests only the file path column, newest DATE_ADDED first. A null cursor leaves
        // mImages empty and shows the empty view.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows with no path, paths the caller already chose, and files that no
                // longer exist on disk.
                if (path != null && !chosen.contains(path) && new File(path).exists()) {
                    ImageBean bean = new ImageBean();
                    bean.setPath(path);
                    bean.setChecked(false);
                    mImages.add(bean);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
    }

    private void updateDoneText() {
        // The label shows picks over remaining quota, for example 完成(2/4) after two picks when two
        // images came in.
        mActionBar.setRightText("完成(" + mSelected.size() + "/" + mMaxSelect + ")");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right_layout:
                Intent data = new Intent();
                // Only the paths checked in this session are returned; the ones passed in are not
                // included.
                data.putStringArrayListExtra("imgs", mSelected);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated only when no recycled view is offered, and the square aspect
            // ratio is set once per inflated cell.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_image_select, parent, false);
                ((SimpleDraweeView) convertView.findViewById(R.id.iv_img)).setAspectRatio(1.0f);
            }
            // The image and check icon are set on every bind, so a recycled cell never keeps
            // another image's state.
            ImageBean bean = mImages.get(position);
            ((SimpleDraweeView) convertView.findViewById(R.id.iv_img)).setImageURI(Uri.fromFile(new File(bean.getPath())));
            ((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(
                    bean.isChecked() ? R.drawable.account_image_checked : R.drawable.account_image_unchecked);
            return convertView;
        }
    }
}
