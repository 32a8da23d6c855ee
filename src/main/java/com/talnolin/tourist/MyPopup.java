package com.talnolin.tourist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.tourist.entity.MapObjectModel1;
import com.talnolin.yesanpo.R;

import java.net.URLEncoder;

public class MyPopup extends MapPopupBase {
    private TextView PlayTTS;
    private TextView detail;
    private TextView name;
    private TextView distance;
    private Button daoyou;
    private MapObjectModel1 objectModel;
    private int ID = 0;
    private View view;
    private Context context;
    private ImageView photos;
    private String imgurl;
    private ImageView button_playtts;
    private SimpleDraweeView photo;
    /**
     * Looks up the text and image views inside value and adds value to the container, so value
     * must contain these ids.
     */
    public MyPopup(Context context, View value, ViewGroup vg){
        super(context, vg);
        this.view = value;
        this.context = context;
        //初始化控件
        PlayTTS = (TextView)value.findViewById(R.id.play_tts);
        detail = (TextView)value.findViewById(R.id.tv_detail);
        name = (TextView)value.findViewById(R.id.name);
        distance = (TextView)value.findViewById(R.id.tv_distance);
        photo = (SimpleDraweeView)value.findViewById(R.id.detail_photo);
        container.addView(value);
    }

    /**
     * mapView 改变时调用这个方法
     * @param   dx
     *          移动dx个像素
     * @param   dy
     *          移动dy个像素
     */
    public void moveBy(int dx, int dy) {
        // -1 in lastX or lastY means the popup has no position yet, so nothing moves. The
        // container's padding holds the popup's offset on screen.
        if (lastX != -1 && lastY != -1) {
            //判断屏幕显示的矩形框右下角的位置是否超出屏幕
            //如果没有超出屏幕则缩进去
            int r = 0; //隐藏 右边 多少个像素
            int b = 0; //隐藏 底边 多少个像素
            // Example: a screen height of 1920 and a 300 px view give a limit of 1617. A top
            // padding of 1700 exceeds it, so the bottom padding also takes dy. When the limit is
            // not passed, r and b reset to 0.
            if (container.getPaddingTop() > screenHeight - (view.getHeight() + 3)) {
                //如果超出 下边缘 则 位移dy
                b = container.getPaddingBottom() - dy;
            }
            if (container.getPaddingLeft() > screenWidth - (view.getWidth() + 3)) {
                //如果超出 右边缘 则 位移dx 比如 -dx 即 -> (负负得正)
                r = container.getPaddingRight() - dx;
            }
            //dx dy 只要大于或小于0 就是偏移 只是值的问题
            container.setPadding(
                    //左边框的实际宽度 = 左边框宽度 + dx
                    container.getPaddingLeft() + dx,
                    //上边框的实际高度 = 上边框高度 + dy
                    container.getPaddingTop() + dy,
                    //右边框的实际宽度 = 右边框宽度 + 右边隐藏多少个像素(大了 一个负数 就变小了)
                    r,
                    //底边框的实际高度
                    b);
        }
    }

    /**
     * 设置显示的内容
     *
     * @param obj
     * @param value
     */
    public void setText(MapObjectModel1 obj, String value, int id) {
        this.objectModel = obj;
        this.ID = id;
        name.setText(value);
    }

    public void setDistance(MapObjectModel1 obj, String value, int id){
        this.objectModel = obj;
        this.ID = id;
        distance.setText(value);
    }

    public void seticon(MapObjectModel1 obj, String imgurl){
        this.objectModel = obj;
        this.imgurl = imgurl;

        GenericDraweeHierarchy hierarchy =photo.getHierarchy();
        // Builds a default hierarchy when the view has none, then applies a 300 ms fade.
        if(hierarchy==null){
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(context.getResources());
            hierarchy = builder.build();
        }
        hierarchy.setFadeDuration(300);
        photo.setHierarchy(hierarchy);

        // Only the part after the last '/' is URL-encoded. The prefix up to and including
        // that slash is kept as it is. A null url throws here.
        String str = imgurl.substring(imgurl.lastIndexOf("/") + 1);
        str = URLEncoder.encode(str).replace("+", "%20");
        imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + str;
        Uri uri = Uri.parse(imgurl);
        photo.setImageURI(uri);
    }
}
