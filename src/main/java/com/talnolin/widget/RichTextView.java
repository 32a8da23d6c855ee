/*
 * Renders an HTML string into this TextView with clickable links, giving each img tag an empty
 * placeholder drawable at parse time and filling it in when the image loader delivers the bitmap.
 * setRichText builds the spanned text, its image getter hands each placeholder to loadImage, and
 * the load callback sizes the placeholder and reassigns the text so the layout makes room for the
 * image.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示 HTML 内容的 TextView：链接可点；&lt;img&gt; 图片用 universal-image-loader 异步加载
 * （需已初始化 ImageLoader），加载完按控件宽度等比缩放后重新排版。
 */
public class RichTextView extends TextView {

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String html) {
        if (html == null) {
            setText("");
            return;
        }
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Called during fromHtml once per img tag; the placeholder starts with zero bounds
                // and stays empty if the loader was never initialised.
                UrlDrawable drawable = new UrlDrawable();
                if (ImageLoader.getInstance().isInited()) {
                    loadImage(source, drawable);
                }
                return drawable;
            }
        }, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loadImage(String source, final UrlDrawable drawable) {
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Target width is the content width, capped at the bitmap's own width so small
                // images are not enlarged; a zero width (view not laid out yet) also falls back to
                // natural size. Example: content 600, bitmap 1200x800 gives 600x400; bitmap
                // 300x200 stays 300x200.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width <= 0 || bitmap.getWidth() < width) {
                    width = bitmap.getWidth();
                }
                int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                drawable.mDrawable = new BitmapDrawable(getResources(), bitmap);
                drawable.mDrawable.setBounds(0, 0, width, height);
                // Both the inner drawable and the placeholder get the same bounds, since the image
                // span takes the line height from the placeholder's bounds.
                drawable.setBounds(0, 0, width, height);
                // 图片尺寸变了，重新设置文字让 TextView 重新排版
                setText(getText());
            }
        });
    }

    /** 图片占位：加载完成前大小为 0，之后画加载到的图片 */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}
