// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): shows one picture
// of the map folder scaled to the zoom, keeps the layers and objects the app adds, scrolls by
// dragging, and reports a tap with the objects under it.
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnLocationChangedListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map folder is the one the map tools write: a DeepZoom description (name.xml, with the
 * full map size and two calibration points) beside its tiles (name_files/level/col_row.png).
 * Map coordinates are pixels of the full-size map; its level is the lowest one that holds the
 * whole map at full size, and each level above it doubles the scale (digital zoom).
 */
public class MapWidget extends View {

    private static final String STATE_ZOOM = "com.ls.widgets.map.zoom";
    private static final String STATE_SCROLL_X = "com.ls.widgets.map.scrollX";
    private static final String STATE_SCROLL_Y = "com.ls.widgets.map.scrollY";
    /** 大图按此边长以内解码 */
    private static final int MAX_BITMAP_SIZE = 2048;

    private final OfflineMapConfig config = new OfflineMapConfig();
    private final Map<Integer, MapLayer> layers = new LinkedHashMap<Integer, MapLayer>();
    private final List<MapEventsListener> eventsListeners = new ArrayList<MapEventsListener>();
    private OnMapTouchListener touchListener;
    private OnMapScrollListener scrollListener;
    /** 没有GPS，不会回调 */
    private OnLocationChangedListener locationListener;

    private Bitmap picture;
    private int mapWidth;
    private int mapHeight;
    private int fullSizeLevel;
    private int zoomLevel;
    /** 两个标定点：x, y, lat, lon */
    private double[] calibration1;
    private double[] calibration2;

    private final int touchSlop;
    private final int defaultIconSize;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private boolean centerPending;

    public MapWidget(Bundle savedInstanceState, Context context, File mapFolder, int initialZoomLevel) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultIconSize = (int) (32 * context.getResources().getDisplayMetrics().density);
        readDescription(mapFolder);
        loadPicture(findPicture(mapFolder));
        int longSide = Math.max(mapWidth, mapHeight);
        fullSizeLevel = longSide > 0 ? 32 - Integer.numberOfLeadingZeros(longSide - 1) : initialZoomLevel;
        zoomLevel = initialZoomLevel;
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            zoomLevel = savedInstanceState.getInt(STATE_ZOOM);
            scrollTo(savedInstanceState.getInt(STATE_SCROLL_X), savedInstanceState.getInt(STATE_SCROLL_Y));
        }
    }

    public OfflineMapConfig getConfig() {
        return config;
    }

    public Layer createLayer(int id) {
        MapLayer layer = new MapLayer(id);
        layers.put(id, layer);
        return layer;
    }

    public Layer getLayerById(int id) {
        return layers.get(id);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void addMapEventsListener(MapEventsListener listener) {
        eventsListeners.add(listener);
    }

    public void setOnMapScrolledListener(OnMapScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        locationListener = listener;
    }

    public void setMinZoomLevel(int level) {
        config.setMinZoomLevelLimit(level);
    }

    public void setMaxZoomLevel(int level) {
        config.setMaxZoomLevelLimit(level);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** 当前级别下屏幕像素与地图坐标之比 */
    public float getScale() {
        return (float) Math.pow(2, zoomLevel - fullSizeLevel);
    }

    public void zoomIn() {
        if (zoomLevel >= config.getMaxZoomLevelLimit()) {
            return;
        }
        for (MapEventsListener l : eventsListeners) {
            l.onPreZoomIn();
        }
        zoomTo(zoomLevel + 1);
        for (MapEventsListener l : eventsListeners) {
            l.onPostZoomIn();
        }
    }

    public void zoomOut() {
        if (zoomLevel <= config.getMinZoomLevelLimit()) {
            return;
        }
        for (MapEventsListener l : eventsListeners) {
            l.onPreZoomOut();
        }
        zoomTo(zoomLevel - 1);
        for (MapEventsListener l : eventsListeners) {
            l.onPostZoomOut();
        }
    }

    /** 地图中心移到视图中心；尚未布局时在布局后进行 */
    public void centerMap() {
        centerPending = getWidth() == 0;
        float scale = getScale();
        scrollMapTo((int) (mapWidth * scale - getWidth()) / 2, (int) (mapHeight * scale - getHeight()) / 2);
    }

    public void saveState(Bundle outState) {
        outState.putInt(STATE_ZOOM, zoomLevel);
        outState.putInt(STATE_SCROLL_X, getScrollX());
        outState.putInt(STATE_SCROLL_Y, getScrollY());
    }

    public void recycle() {
        if (picture != null) {
            picture.recycle();
            picture = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerPending) {
            centerMap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = getScale();
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, (int) (mapWidth * scale), (int) (mapHeight * scale)), null);
        }
        for (MapLayer layer : layers.values()) {
            for (MapObject object : layer.objects) {
                Rect r = boundsOf(object, scale);
                if (r != null && object.getDrawable() != null) {
                    object.getDrawable().setBounds(r);
                    object.getDrawable().draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                dragging = true;
                int oldX = getScrollX();
                int oldY = getScrollY();
                scrollMapTo((int) (oldX + lastX - x), (int) (oldY + lastY - y));
                lastX = x;
                lastY = y;
                if (scrollListener != null && (getScrollX() != oldX || getScrollY() != oldY)) {
                    scrollListener.onScrolledEvent(this, new MapScrolledEvent(getScrollX() - oldX, getScrollY() - oldY));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    onTap((int) x, (int) y);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 点击：找出点中的可点击对象，交给触摸监听 */
    private void onTap(int screenX, int screenY) {
        if (touchListener == null) {
            return;
        }
        float scale = getScale();
        int contentX = screenX + getScrollX();
        int contentY = screenY + getScrollY();
        ArrayList<ObjectTouchEvent> touched = new ArrayList<ObjectTouchEvent>();
        for (MapLayer layer : layers.values()) {
            for (MapObject object : layer.objects) {
                Rect r = boundsOf(object, scale);
                if (object.isTouchable() && r != null && r.contains(contentX, contentY)) {
                    touched.add(new ObjectTouchEvent(layer.id, object.getId()));
                }
            }
        }
        touchListener.onTouch(this, new MapTouchedEvent((int) (contentX / scale), (int) (contentY / scale),
                screenX, screenY, touched));
    }

    private void zoomTo(int level) {
        // 保持视图中心所在的地图点不动
        float oldScale = getScale();
        float centerX = (getScrollX() + getWidth() / 2f) / oldScale;
        float centerY = (getScrollY() + getHeight() / 2f) / oldScale;
        zoomLevel = level;
        float scale = getScale();
        scrollMapTo((int) (centerX * scale - getWidth() / 2f), (int) (centerY * scale - getHeight() / 2f));
        invalidate();
    }

    /** 滚动限制在地图范围内；地图比视图小时居中 */
    private void scrollMapTo(int x, int y) {
        float scale = getScale();
        scrollTo(limit(x, (int) (mapWidth * scale) - getWidth()), limit(y, (int) (mapHeight * scale) - getHeight()));
    }

    private static int limit(int value, int max) {
        return max < 0 ? max / 2 : Math.max(0, Math.min(value, max));
    }

    /** 对象图标在内容坐标中的范围；GPS位置无法换算时为null */
    private Rect boundsOf(MapObject object, float scale) {
        Point p = mapPointOf(object);
        if (p == null) {
            return null;
        }
        Drawable d = object.getDrawable();
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : defaultIconSize;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : defaultIconSize;
        Point pivot = object.getPivot() != null ? object.getPivot() : new Point(0, 0);
        float iconScale = object.isScalable() ? scale : 1f;
        int left = (int) (p.x * scale - pivot.x * iconScale);
        int top = (int) (p.y * scale - pivot.y * iconScale);
        return new Rect(left, top, left + (int) (w * iconScale), top + (int) (h * iconScale));
    }

    /** 对象的地图坐标：GPS位置按两个标定点线性换算 */
    private Point mapPointOf(MapObject object) {
        Location loc = object.getLocation();
        if (loc == null) {
            return object.getPosition();
        }
        if (calibration1 == null || calibration2 == null
                || calibration1[3] == calibration2[3] || calibration1[2] == calibration2[2]) {
            return null;
        }
        double x = calibration1[0] + (loc.getLongitude() - calibration1[3])
                * (calibration2[0] - calibration1[0]) / (calibration2[3] - calibration1[3]);
        double y = calibration1[1] + (loc.getLatitude() - calibration1[2])
                * (calibration2[1] - calibration1[1]) / (calibration2[2] - calibration1[2]);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** 读取文件夹中的地图描述（第一个xml）：Size 与 CalibrationRect 中的 Point */
    private void readDescription(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isFile() || !f.getName().toLowerCase().endsWith(".xml")) {
                continue;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("Size".equals(parser.getName())) {
                        mapWidth = Integer.parseInt(parser.getAttributeValue(null, "Width"));
                        mapHeight = Integer.parseInt(parser.getAttributeValue(null, "Height"));
                    } else if ("Point".equals(parser.getName())) {
                        double[] point = {
                                Double.parseDouble(parser.getAttributeValue(null, "x")),
                                Double.parseDouble(parser.getAttributeValue(null, "y")),
                                Double.parseDouble(parser.getAttributeValue(null, "lat")),
                                Double.parseDouble(parser.getAttributeValue(null, "lon"))};
                        if (calibration1 == null) {
                            calibration1 = point;
                        } else {
                            calibration2 = point;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return;
        }
    }

    /**
     * 地图图片：文件夹里的第一张图片；DeepZoom切片文件夹（数字命名的级别）取只有一张切片的最高级别，
     * 即整张地图；否则依次找子文件夹。
     */
    private static File findPicture(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && isPicture(f)) {
                return f;
            }
        }
        File whole = null;
        int wholeLevel = -1;
        for (File f : files) {
            File[] tiles = f.listFiles();
            if (f.getName().matches("\\d+") && tiles != null && tiles.length == 1 && isPicture(tiles[0])
                    && Integer.parseInt(f.getName()) > wholeLevel) {
                whole = tiles[0];
                wholeLevel = Integer.parseInt(f.getName());
            }
        }
        if (whole != null) {
            return whole;
        }
        // 切片文件夹与地图描述同名（name_files），先于其他子文件夹（如景点图片）
        File tiles = new File(folder, folder.getName() + "_files");
        File inTiles = tiles.isDirectory() ? findPicture(tiles) : null;
        if (inTiles != null) {
            return inTiles;
        }
        for (File f : files) {
            File found = f.isDirectory() ? findPicture(f) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean isPicture(File f) {
        String name = f.getName().toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    /** 解码图片（过大时缩小）；地图描述没有给出尺寸时用图片的尺寸 */
    private void loadPicture(File file) {
        if (file == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        if (mapWidth <= 0 || mapHeight <= 0) {
            mapWidth = options.outWidth;
            mapHeight = options.outHeight;
        }
        int sample = 1;
        // Unlike the library, which draws the tiles of each zoom level, this decodes one bitmap
        // with a power-of-two sample: a 5000-pixel side gives sample 4, since 2500 is still over
        // 2048 and 1250 is not. Deep zoom then only enlarges that coarser bitmap.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_BITMAP_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        picture = decode(file, options);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 图层：按添加顺序保存对象 */
    private class MapLayer implements Layer {
        final int id;
        final List<MapObject> objects = new ArrayList<MapObject>();

        MapLayer(int id) {
            this.id = id;
        }

        @Override
        public void addMapObject(MapObject object) {
            objects.add(object);
            invalidate();
        }

        @Override
        public void clearAll() {
            objects.clear();
            invalidate();
        }
    }
}
