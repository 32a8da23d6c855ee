/*
 * Shows an offline tile map of a scenic area with pins for sights, route markers and toilets, and
 * follows the user's position from the Baidu location SDK. onCreate first builds the hard-coded
 * `markers` list, then the MapWidget with its two layers, turns each marker into a MapObjectModel1
 * in `container`, and draws one pin per model on layer 0; this order is required because each step
 * reads what the one before it made. A tap on a pin looks up its model by pin id, stores that id
 * in `objectId` and opens a popup whose buttons reuse `objectId` as an index into the string-array
 * resources and `markers`. Each location fix redraws the user icon on layer 1. When a fix is
 * within 200 m of a marker, the marker's arrival text is spoken once, and the marker's "speak"
 * entry records that it has been played.
 */
package com.talnolin.tourist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.sunflower.FlowerCollector;
import com.talnolin.android.YeSanPoTravelApplication;
import com.talnolin.log.LogUtils;
import com.talnolin.tourist.entity.MapObjectContainer1;
import com.talnolin.tourist.entity.MapObjectModel1;
import com.talnolin.travel.CitySituationWebActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.GPSConfig;
import com.ls.widgets.map.config.MapGraphicsConfig;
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
import com.ls.widgets.map.utils.PivotFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百里峡map
 *
 */

public class BaiLiXiaActivity extends Activity implements MapEventsListener,
        OnMapTouchListener,View.OnClickListener {

    /**
     * View id given to the MapWidget through setId before it is added to rootLayout.
     */
    private static final int MAP_ID = 23;
    /**
     * Layer that holds every facility pin; created in initMap and filled by initMapObjects.
     */
    private static final Integer LAYER1_ID = 0;// 地图标记点
    /**
     * Layer that holds only the user's position icon; it is cleared and refilled on each location
     * fix.
     */
    private static final Integer LAYER2_ID = 1;// 定位标记点
    private int pinHeight;
    private AudioManager audioManager;//音频管理器,用来调节音量
    private Thread thread;
    private String current_readContent;//用户当前点击的地点介绍
    private Layer user_layer;//用户层
    private Map<String,Object> user_location;//用户坐标
    private MapWidget map;
    private MapObjectContainer1 container;
    private MapObjectModel1 objectModel;
    /**
     * Id counter for facility pins. It goes up only when a pin is really added. Pins are added in
     * container order from 0, so a pin's id equals the id initModel gave its model, provided every
     * model gets a pin and getObject(i) follows insertion order. onTouch depends on this match.
     */
    private int nextObjectId = 0;// 标记点id
    private int i = 0;
    /**
     * Toggled by the volume button in doClick; it chooses between minVolume and maxVolume for the
     * music stream.
     */
    private boolean speechState = true;//true表示播放，false静音
    /**
     * Passed directly to AudioManager.setStreamVolume as the "sound on" level of STREAM_MUSIC.
     */
    private int maxVolume = 15;//最大音量
    private int currentVolume;//当前音量
    private MapObject user_model;
    /**
     * These three arrays are indexed in parallel: the same position gives the title, spoken text
     * and image path of one place.
     */
    private String[] resource_text;//bailixia_array
    private String[] resource_speak;//bailixia_speak_array
    private String[] resource_url;//bailixia_imgurl_array
    private RelativeLayout rootLayout;//popwindow显示的父布局
    private RelativeLayout head;
    private TextView name,tv_detail,tv_distance,tv_playTTS,tv_address,tab_name,tv_line_detail;

    /**
     * Created in initLocationClient; started again in onResume and stopped in onStop and
     * onDestroy.
     */
    LocationClient mLocationClient = null;
    BDLocationListener myListener = null;
    /**
     * Latest fix from MyLocationListener. 0 means no fix yet, so initpopWindow hides the distance
     * while either value is 0.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * One map per place, with keys type (Integer), title, longitude and latitude (numeric strings
     * parsed when used) and speak (Boolean arrival-announced flag). A place's list position is its
     * model id.
     */
    private List<Map<String,Object>> markers = new ArrayList<Map<String,Object>>();//存放所有位置的集合对象
    private SimpleDraweeView detail_photo;
    private RelativeLayout layout;
    /**
     * Id of the pin tapped last, set in onTouch. initpopWindow and onClick use it as an index into
     * markers and the resource arrays.
     */
    private Integer objectId;//当前选中的标记点
    /**
     * Zoom bounds passed to the MapWidget; onPreZoomIn and onPreZoomOut compare against them to
     * switch the zoom button images.
     */
    private int minLevel = 12;
    private int maxLevel = 14;
    /**
     * Distance in metres from the latest fix to the marker currently checked; it is overwritten
     * for every marker on every fix.
     */
    private double distance;
    private int minVolume = 0;
    /**
     * Used as both the log tag and the page name sent to FlowerCollector in onResume and onPause.
     */
    private String TAG = "view";
    /**
     * One-shot flag set by the locate button. The next fix checks whether the user is inside the
     * area's bounding box, then clears the flag.
     */
    private boolean isLoc = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain rootLayout, because initMap inserts the map into it.
        setContentView(R.layout.piaoliumain);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Loaded before initZooLocationPoints, which reads resource_text at indices up to 61.
        resource_text = getResources().getStringArray(R.array.bailixia_array);
        resource_url = getResources().getStringArray(R.array.bailixia_imgurl_array);
        resource_speak = getResources().getStringArray(R.array.bailixia_speak_array);
        // Must exist before initModel adds models to it.
        container = new MapObjectContainer1();

        initZooLocationPoints();//初始化地图标记点
        initMap(savedInstanceState);//初始化地图
        initModel();//初始化数据模型
        initMapObjects();//初始化所有标记点
        initMapListeners();//设置地图的各种监听
        initLocationClient();//初始化百度定位sdk
        // Runs after the pins are placed and the listeners are registered, so the first view opens
        // centred.
        map.centerMap();


        // Parent view that initpopWindow uses for showAtLocation; it must be set before the first
        // tap.
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        head = (RelativeLayout) findViewById(R.id.rl_head);
        tab_name = (TextView) findViewById(R.id.tv_tabname);
        tab_name.setText("百里峡");
        // From API 19 the status bar is made translucent. The header is padded by the status bar
        // height so its content is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            head.setPadding(0, Utils.getStatusHeight(BaiLiXiaActivity.this),0,0);
        }
        // Reads the area's introduction aloud as soon as the screen opens.
        YeSanPoTravelApplication.speechUtil.speak((String) getResources().getString(R.string.string_bailixia));
    }

    /**
     * 地图上标记点的坐标和标记点样式（type）:
     * 0:景点;4:卫生间;6:行车路线;7:停车场;
     */
    private void initZooLocationPoints() {

        // The order of the markers added to the list sets the model ids (0, 1, 2, …) that
        // initModel assigns. It also sets the index that MyLocationListener gets from indexOf for
        // resource_speak.
        Map<String, Object> marker1 = new HashMap<String, Object>();
        marker1.put("type", 0);
        marker1.put("title", resource_text[0]);
        marker1.put("longitude","115.39232412154");
        marker1.put("latitude", "39.674669293756");
        marker1.put("speak",false);//表示语音是否已经播放
        // 2
        Map<String, Object> marker2 = new HashMap<String, Object>();
        marker2.put("type", 6);
        marker2.put("title", resource_text[1]);
        marker2.put("longitude","115.407496543");
        marker2.put("latitude", "39.663618614002");
        marker2.put("speak",false);//表示语音是否已经播放
        // 3
        Map<String, Object> marker3 = new HashMap<String, Object>();
        marker3.put("type", 0);
        marker3.put("title", resource_text[2]);
        marker3.put("longitude","115.39216366004");
        marker3.put("latitude", "39.675533191044");
        marker3.put("speak",false);//表示语音是否已经播放
        // 4
        Map<String, Object> marker4 = new HashMap<String, Object>();
        marker4.put("type",0);
        marker4.put("title", resource_text[3]);
        marker4.put("longitude","115.39220192412" );
        marker4.put("latitude", "39.675148503884");
        marker4.put("speak",false);//表示语音是否已经播放
        // 5
        Map<String, Object> marker5 = new HashMap<String, Object>();
        marker5.put("type",0);
        marker5.put("title", resource_text[4]);
        marker5.put("longitude","115.39977166527" );
        marker5.put("latitude", "39.674157348654");
        marker5.put("speak",false);//表示语音是否已经播放
        // 6
        Map<String, Object> marker6 = new HashMap<String, Object>();
        marker6.put("type", 0);
        marker6.put("title", resource_text[5]);
        marker6.put("longitude","115.40112626637" );
        marker6.put("latitude", "39.672827118946");
        marker6.put("speak",false);//表示语音是否已经播放
        // 7
        Map<String, Object> marker7 = new HashMap<String, Object>();
        marker7.put("type", 0);
        marker7.put("title", resource_text[6]);
        marker7.put("longitude","115.40379814914" );
        marker7.put("latitude", "39.673694801526");
        marker7.put("speak",false);//表示语音是否已经播放
        // 8
        Map<String, Object> marker8 = new HashMap<String, Object>();
        marker8.put("type", 0);
        marker8.put("title", resource_text[7]);
        marker8.put("longitude", "115.40398045595");
        marker8.put("latitude", "39.673471484712");
        marker8.put("speak",false);//表示语音是否已经播放
        // 9
        Map<String, Object> marker9 = new HashMap<String, Object>();
        marker9.put("type", 0);
        marker9.put("title", resource_text[8]);
        marker9.put("longitude", "115.40398846476");
        marker9.put("latitude", "39.673418615982");
        marker9.put("speak",false);//表示语音是否已经播放
        // 10
        Map<String, Object> marker10 = new HashMap<String, Object>();
        marker10.put("type", 0);
        marker10.put("title", resource_text[9]);
        marker10.put("longitude", "115.40406442787");
        marker10.put("latitude","39.673049823585");
        marker10.put("speak",false);//表示语音是否已经播放
        // 11
        Map<String, Object> marker11 = new HashMap<String, Object>();
        marker11 .put("type", 0);
        marker11 .put("title", resource_text[10]);
        marker11 .put("longitude","115.40336602015" );
        marker11 .put("latitude","39.672852933865");
        marker11 .put("speak",false);//表示语音是否已经播放
        // 12
        Map<String, Object> marker12 = new HashMap<String, Object>();
        marker12 .put("type", 0);
        marker12 .put("title", resource_text[11]);
        marker12 .put("longitude", "115.40416383922");
        marker12 .put("latitude", "39.67207856048");
        marker12 .put("speak",false);//表示语音是否已经播放
        // 13
        Map<String, Object> marker13 = new HashMap<String, Object>();
        marker13 .put("type", 6);
        marker13 .put("title", resource_text[12]);
        marker13 .put("longitude", "115.40495418511");
        marker13 .put("latitude", "39.671720319471");
        marker13 .put("speak",false);//表示语音是否已经播放
        // 14
        Map<String, Object> marker14 = new HashMap<String, Object>();
        marker14 .put("type", 6);
        marker14 .put("title", resource_text[13]);
        marker14 .put("longitude", "115.40442913354");
        marker14 .put("latitude", "39.672483306371");
        marker14 .put("speak",false);//表示语音是否已经播放
        // 15
        Map<String, Object> marker15 = new HashMap<String, Object>();
        marker15 .put("type", 0);
        marker15 .put("title", resource_text[14]);
        marker15 .put("longitude", "115.40551739544");
        marker15 .put("latitude", "39.669509527597");
        marker15 .put("speak",false);//表示语音是否已经播放
        // 16
        Map<String, Object> marker16 = new HashMap<String, Object>();
        marker16 .put("type", 0);
        marker16 .put("title", resource_text[15]);
        marker16 .put("longitude", "115.4058826358");
        marker16 .put("latitude", "39.669343190047");
        marker16 .put("speak",false);//表示语音是否已经播放
        // 17
        Map<String, Object> marker17 = new HashMap<String, Object>();
        marker17 .put("type", 0);
        marker17 .put("title", resource_text[16]);
        marker17 .put("longitude", "115.40035803542");
        marker17 .put("latitude", "39.673336518734");
        marker17 .put("speak",false);//表示语音是否已经播放
        // 18
        Map<String, Object> marker18 = new HashMap<String, Object>();
        marker18 .put("type", 0);
        marker18 .put("title", resource_text[17]);
        marker18 .put("longitude", "115.40558754421");
        marker18.put("latitude", "39.667966095726");
        marker18.put("speak",false);//表示语音是否已经播放
        //19
        Map<String, Object> marker19 = new HashMap<String, Object>();
        marker19.put("type", 0);
        marker19.put("title", resource_text[18]);
        marker19.put("longitude", "115.40534566356");
        marker19.put("latitude", "39.667100691231");
        marker19.put("speak",false);//表示语音是否已经播放
        //20
        Map<String, Object> marker20 = new HashMap<String, Object>();
        marker20.put("type", 0);
        marker20.put("title", resource_text[19]);
        marker20.put("longitude", "115.40535429712");
        marker20.put("latitude", "39.66541137172");
        marker20.put("speak",false);//表示语音是否已经播放
        //21
        Map<String, Object> marker21 = new HashMap<String, Object>();
        marker21.put("type", 0);
        marker21.put("title", resource_text[20]);
        marker21.put("longitude", "115.40467974415");
        marker21.put("latitude", "39.664421581989");
        marker21.put("speak",false);//表示语音是否已经播放
        //22
        Map<String, Object> marker22 = new HashMap<String, Object>();
        marker22.put("type", 0);
        marker22.put("title", resource_text[21]);
        marker22.put("longitude", "115.40404291775");
        marker22.put("latitude", "39.664438265201");
        marker22.put("speak",false);//表示语音是否已经播放
        //23
        Map<String, Object> marker23 = new HashMap<String, Object>();
        marker23.put("type", 0);
        marker23.put("title", resource_text[22]);
        marker23.put("longitude", "115.40410360839");
        marker23.put("latitude", "39.664447139584");
        marker23.put("speak",false);//表示语音是否已经播放
        //24
        Map<String, Object> marker24 = new HashMap<String, Object>();
        marker24.put("type", 0);
        marker24.put("title", resource_text[23]);
        marker24.put("longitude", "115.40370050231");
        marker24.put("latitude", "39.66453632457");
        marker24.put("speak",false);//表示语音是否已经播放
        //25
        Map<String, Object> marker25 = new HashMap<String, Object>();
        marker25.put("type", 0);
        marker25.put("title", resource_text[24]);
        marker25.put("longitude", "115.40328330443");
        marker25.put("latitude", "39.664752368836");
        marker25.put("speak",false);//表示语音是否已经播放
        //26
        Map<String, Object> marker26 = new HashMap<String, Object>();
        marker26.put("type", 0);
        marker26.put("title", resource_text[25]);
        marker26.put("longitude", "115.40303318359");
        marker26.put("latitude", "39.664058118078");
        marker26.put("speak",false);//表示语音是否已经播放
        //27
        Map<String, Object> marker27 = new HashMap<String, Object>();
        marker27.put("type", 0);
        marker27.put("title", resource_text[26]);
        marker27.put("longitude", "115.40472673404");
        marker27.put("latitude", "39.663178680838");
        marker27.put("speak",false);//表示语音是否已经播放
        //28
        Map<String, Object> marker28 = new HashMap<String, Object>();
        marker28.put("type", 0);
        marker28.put("title", resource_text[27]);
        marker28.put("longitude", "115.4036647001");
        marker28.put("latitude", "39.662484480011");
        marker28.put("speak",false);//表示语音是否已经播放
        //29
        Map<String, Object> marker29 = new HashMap<String, Object>();
        marker29.put("type", 0);
        marker29.put("title", resource_text[28]);
        marker29.put("longitude", "115.41284051526");
        marker29.put("latitude", "39.667222244821");
        marker29.put("speak",false);//表示语音是否已经播放
        //30
        Map<String, Object> marker30 = new HashMap<String, Object>();
        marker30.put("type", 0);
        marker30.put("title", resource_text[29]);
        marker30.put("longitude", "115.41062452649");
        marker30.put("latitude", "39.668632655464");
        marker30.put("speak",false);//表示语音是否已经播放
        //31
        Map<String, Object> marker31 = new HashMap<String, Object>();
        marker31.put("type", 0);
        marker31.put("title", resource_text[30]);
        marker31.put("longitude", "115.4071298859");
        marker31.put("latitude", "39.673569536547");
        marker31.put("speak",false);//表示语音是否已经播放
        //32
        Map<String, Object> marker32 = new HashMap<String, Object>();
        marker32.put("type", 0);
        marker32.put("title", resource_text[31]);
        marker32.put("longitude", "115.409071");
        marker32.put("latitude", "39.668054");
        marker32.put("speak",false);//表示语音是否已经播放
        //33
        Map<String, Object> marker33 = new HashMap<String, Object>();
        marker33.put("type", 0);
        marker33.put("title", resource_text[32]);
        marker33.put("longitude", "115.41102491715");
        marker33.put("latitude", "39.669875239841");
        marker33.put("speak",false);//表示语音是否已经播放
        //34
        Map<String, Object> marker34 = new HashMap<String, Object>();
        marker34.put("type", 0);
        marker34.put("title", resource_text[33]);
        marker34.put("longitude", "115.40723784945");
        marker34.put("latitude", "39.671893781697");
        marker34.put("speak",false);//表示语音是否已经播放
        //35
        Map<String, Object> marker35 = new HashMap<String, Object>();
        marker35.put("type", 0);
        marker35.put("title", resource_text[34]);
        marker35.put("longitude", "115.40670511808");
        marker35.put("latitude", "39.673669727377");
        marker35.put("speak",false);//表示语音是否已经播放
        //36
        Map<String, Object> marker36 = new HashMap<String, Object>();
        marker36.put("type", 0);
        marker36.put("title", resource_text[35]);
        marker36.put("longitude", "115.40573409978");
        marker36.put("latitude", "39.673909486547");
        marker36.put("speak",false);//表示语音是否已经播放
        //37
        Map<String, Object> marker37 = new HashMap<String, Object>();
        marker37.put("type", 0);
        marker37.put("title", resource_text[36]);
        marker37.put("longitude", "115.40575074972");
        marker37.put("latitude", "39.672030311397");
        marker37.put("speak",false);//表示语音是否已经播放

        // The 37 sight and route markers fill list positions 0 to 36 in the order they are added.
        markers.add(marker1);
        markers.add(marker2);
        markers.add(marker3);
        markers.add(marker4);
        markers.add(marker5);
        markers.add(marker6);
        markers.add(marker7);
        markers.add(marker8);
        markers.add(marker9);
        markers.add(marker10);
        markers.add(marker11);
        markers.add(marker12);
        markers.add(marker13);
        markers.add(marker14);
        markers.add(marker15);
        markers.add(marker16);
        markers.add(marker17);
        markers.add(marker18);
        markers.add(marker19);
        markers.add(marker20);
        markers.add(marker21);
        markers.add(marker22);
        markers.add(marker23);
        markers.add(marker24);
        markers.add(marker25);
        markers.add(marker26);
        markers.add(marker27);
        markers.add(marker28);
        markers.add(marker29);
        markers.add(marker30);
        markers.add(marker31);
        markers.add(marker32);
        markers.add(marker33);
        markers.add(marker34);
        markers.add(marker35);
        markers.add(marker36);
        markers.add(marker37);
        //添加卫生间
        //42
        Map<String, Object> marker42 = new HashMap<String, Object>();
        // The toilet entries read their titles from resource_text indices 42–48 and 51–61, so the
        // array must hold at least 62 items or an ArrayIndexOutOfBoundsException is thrown here.
        // Their list positions continue from 37, which gives 55 markers in total.
        marker42.put("type", 4);
        marker42.put("title", resource_text[42]);
        marker42.put("longitude", "115.391978");
        marker42.put("latitude", "39.675463");
        marker42.put("speak",false);//表示语音是否已经播放
        markers.add(marker42);
        //43
        Map<String, Object> marker43 = new HashMap<String, Object>();
        marker43.put("type", 4);
        marker43.put("title", resource_text[43]);
        marker43.put("longitude", "115.411537");
        marker43.put("latitude", "39.664971");
        marker43.put("speak",false);//表示语音是否已经播放
        markers.add(marker43);
        //44
        Map<String, Object> marker44 = new HashMap<String, Object>();
        marker44.put("type", 4);
        marker44.put("title", resource_text[44]);
        marker44.put("longitude", "115.409072");
        marker44.put("latitude", "39.668175");
        marker44.put("speak",false);//表示语音是否已经播放
        markers.add(marker44);
        //45
        Map<String, Object> marker45 = new HashMap<String, Object>();
        marker45.put("type", 4);
        marker45.put("title", resource_text[45]);
        marker45.put("longitude", "115.405728");
        marker45.put("latitude", "39.669597");
        marker45.put("speak",false);//表示语音是否已经播放
        markers.add(marker45);
        //46
        Map<String, Object> marker46 = new HashMap<String, Object>();
        marker46.put("type", 4);
        marker46.put("title", resource_text[46]);
        marker46.put("longitude", "115.407761");
        marker46.put("latitude", "39.663538");
        marker46.put("speak",false);//表示语音是否已经播放
        markers.add(marker46);
        //47
        Map<String, Object> marker47 = new HashMap<String, Object>();
        marker47.put("type", 4);
        marker47.put("title", resource_text[47]);
        marker47.put("longitude", "115.411578");
        marker47.put("latitude", "39.665289");
        marker47.put("speak",false);//表示语音是否已经播放
        markers.add(marker47);
        //48
        Map<String, Object> marker48 = new HashMap<String, Object>();
        marker48.put("type", 4);
        marker48.put("title", resource_text[48]);
        marker48.put("longitude", "115.396362");
        marker48.put("latitude", "39.672946");
        marker48.put("speak",false);//表示语音是否已经播放
        markers.add(marker48);
        //51
        Map<String, Object> marker51 = new HashMap<String, Object>();
        marker51.put("type", 4);
        marker51.put("title", resource_text[51]);
        marker51.put("longitude", "115.409521");
        marker51.put("latitude", "39.663808");
        marker51.put("speak",false);//表示语音是否已经播放
        markers.add(marker51);
        //52
        Map<String, Object> marker52 = new HashMap<String, Object>();
        marker52.put("type", 4);
        marker52.put("title", resource_text[52]);
        marker52.put("longitude", "115.403296");
        marker52.put("latitude", "39.674083");
        marker52.put("speak",false);//表示语音是否已经播放
        markers.add(marker52);
        //53
        Map<String, Object> marker53 = new HashMap<String, Object>();
        marker53.put("type", 4);
        marker53.put("title", resource_text[53]);
        marker53.put("longitude", "115.412576");
        marker53.put("latitude", "39.666997");
        marker53.put("speak",false);//表示语音是否已经播放
        markers.add(marker53);
        //54
        Map<String, Object> marker54 = new HashMap<String, Object>();
        marker54.put("type", 4);
        marker54.put("title", resource_text[54]);
        marker54.put("longitude", "115.403225");
        marker54.put("latitude", "39.662774");
        marker54.put("speak",false);//表示语音是否已经播放
        markers.add(marker54);
        //55
        Map<String, Object> marker55 = new HashMap<String, Object>();
        marker55.put("type", 4);
        marker55.put("title", resource_text[55]);
        marker55.put("longitude", "115.393094");
        marker55.put("latitude", "39.673994");
        marker55.put("speak",false);//表示语音是否已经播放
        markers.add(marker55);
        //56
        Map<String, Object> marker56 = new HashMap<String, Object>();
        marker56.put("type", 4);
        marker56.put("title", resource_text[56]);
        marker56.put("longitude", "115.392337");
        marker56.put("latitude", "39.676395");
        marker56.put("speak",false);//表示语音是否已经播放
        markers.add(marker56);
        //57
        Map<String, Object> marker57 = new HashMap<String, Object>();
        marker57.put("type", 4);
        marker57.put("title", resource_text[57]);
        marker57.put("longitude", "115.404088");
        marker57.put("latitude", "39.664503");
        marker57.put("speak",false);//表示语音是否已经播放
        markers.add(marker57);
        //58
        Map<String, Object> marker58 = new HashMap<String, Object>();
        marker58.put("type", 4);
        marker58.put("title", resource_text[58]);
        marker58.put("longitude", "115.407294");
        marker58.put("latitude", "39.672328");
        marker58.put("speak",false);//表示语音是否已经播放
        markers.add(marker58);
        //59
        Map<String, Object> marker59 = new HashMap<String, Object>();
        marker59.put("type", 4);
        marker59.put("title", resource_text[59]);
        marker59.put("longitude", "115.40415");
        marker59.put("latitude", "39.672042");
        marker59.put("speak",false);//表示语音是否已经播放
        markers.add(marker59);
        //60
        Map<String, Object> marker60 = new HashMap<String, Object>();
        marker60.put("type", 4);
        marker60.put("title", resource_text[60]);
        marker60.put("longitude", "115.40718");
        marker60.put("latitude", "39.663268");
        marker60.put("speak",false);//表示语音是否已经播放
        markers.add(marker60);
        //61
        Map<String, Object> marker61 = new HashMap<String, Object>();
        marker61.put("type", 4);
        marker61.put("title", resource_text[61]);
        marker61.put("longitude", "115.391716");
        marker61.put("latitude", "39.675623");
        marker61.put("speak",false);//表示语音是否已经播放
        markers.add(marker61);
    }

    /**
     * 根据标记点集合生成地点数据模型
     */
    private void initModel() {
        // id goes up only for markers that are kept. Type 5 markers would be dropped without
        // leaving a gap, but no shown marker uses type 5, so ids run from 0 to 54, the same as the
        // list positions.
        int id=0;
        for (Map<String, Object> marker : markers) {
            int type = (Integer) marker.get("type");
              if(type!=5){
            // The provider string is only a label. The marker's latitude and longitude strings are
            // parsed into this Location.
            Location location = new Location("bailixia");
            location.setLatitude(Double.parseDouble(marker.get("latitude").toString()));
            location.setLongitude(Double.parseDouble(marker.get("longitude").toString()));

            // The objectModel field is overwritten on each pass, so afterwards it holds only the
            // last model.
            objectModel = new MapObjectModel1(id, type, location,
                    marker.get("title").toString());
            container.addObject(objectModel);
                id++;
            }
        }
    }

    /**
     * 显示地图上所有标记点
     */
    private void initMapObjects() {
        // Layer 0 is created in initMap, so this method must run after initMap.
        Layer layer1 = map.getLayerById(LAYER1_ID);
        // Walks the container by position. Each model goes to the overload that picks an icon from
        // its type.
        for (int i = 0; i < container.size(); i++) {
                addNotScalableMapObject(container.getObject(i), layer1);
        }
    }

    /**
     * 初始化百度定位sdk
     */
    private void initLocationClient(){
        // The application context is passed so the client is not bound to this activity's context.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        // Fixes arrive in bd09ll. They are compared directly with the hard-coded marker
        // coordinates and the bounding box in MyLocationListener, so all of them must use the same
        // coordinate system.
        option.setCoorType("bd09ll");     //设置坐标类型
        // Asks for a fresh fix every 10000 ms while the client runs. Each fix reaches
        // MyLocationListener.
        option.setScanSpan(10000);
        option.disableCache(true);//禁止启用缓存定位
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // start() is followed by requestLocation() so the first fix does not wait a full scan
        // interval. If the client did not start, the request is only logged.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            Log.d("LocSDK3", "locClient is null or not started");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map stores its state in the same bundle that initMap passes to the MapWidget
        // constructor when the activity is recreated.
        map.saveState(outState);

    }


    /**
     * 初始化地图，并去掉地图控件的logo
     */
    private void initMap(Bundle savedInstanceState) {
        // Reflection sets the LOGO field of the map library's Resources class to null before the
        // widget is built, so no logo is drawn. Any reflection failure is only printed, and the
        // map is still created.
        try {
            Class<?> cls = Class.forName("com.ls.widgets.map.utils.Resources");

            Object clsInstance = (Object) cls.newInstance();

            Field fld = cls.getDeclaredField("LOGO");
            fld.setAccessible(true);
            fld.set(clsInstance, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化地图
        map = new MapWidget(savedInstanceState, this, new File(Constant.MAP_DIR+"/bailixiamap"),minLevel);

        map.setId(MAP_ID);
        OfflineMapConfig config = map.getConfig();
        config.setZoomBtnsVisible(false);
        config.setPinchZoomEnabled(true);
        config.setFlingEnabled(true);
        config.setMapCenteringEnabled(true);
        GPSConfig gpsConf = config.getGpsConfig();
        gpsConf.setPassiveMode(false);
        gpsConf.setGPSUpdateInterval(5000, 5);
        MapGraphicsConfig mapConf = config.getGraphicsConfig();
        // ARGB colours: the accuracy circle gets a translucent blue fill (alpha 0x55) and an
        // opaque blue border.
        mapConf.setAccuracyAreaColor(0x550000FF);
        mapConf.setAccuracyAreaBorderColor(0xFF0000FF);

        RelativeLayout layout = ((RelativeLayout) findViewById(R.id.rootLayout));
        // Inserted at index 0 so the map is drawn below the buttons and header that are already
        // children of rootLayout.
        layout.addView(map, 0);
        layout.setBackgroundColor(Color.parseColor("#a2b2bf"));

        map.setMinZoomLevel(minLevel);//设置最小
        map.setMaxZoomLevel(maxLevel);
        // Both layers must exist before initMapObjects and MyLocationListener call getLayerById.
        map.createLayer(LAYER1_ID);
        map.createLayer(LAYER2_ID);
    }

    /**
     * 关闭语音波
     */
    private void wv_StopSpeak() {
        // Mutes the music stream by setting its volume to 0 with no flags, so no volume panel
        // appears. A failure is only logged.
        try {
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                        0);
            }
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
    }

    /**
     * 开启语音波
     */
    private void wv_StartSpeak() {
        // Sets the music stream to maxVolume with flag 1 (AudioManager.FLAG_SHOW_UI), which also
        // shows the system volume panel.
        try {
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 1);
            }
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
    }

    /**
     * 设置各种监听
     */
    private void initMapListeners() {
        // The activity receives map taps in onTouch and zoom callbacks in the onPre/onPost zoom
        // methods.
        map.setOnMapTouchListener(this);
        map.addMapEventsListener(this);
        map.setOnMapScrolledListener(new OnMapScrollListener() {
            public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
                handleOnMapScroll(v, event);
            }
        });
        map.setOnLocationChangedListener(new OnLocationChangedListener() {
            public void onLocationChanged(MapWidget v, Location loc) {
            }
        });
    }

    private void handleOnMapScroll(MapWidget v, MapScrolledEvent event) {
        event.getDX();
        event.getDY();

    }

    /**
     * 定位标识,在地图上添加用户的变化位置
     * @param mObject
     * @param layer
     */
    private void addUserLocationLayer(MapObjectModel1 mObject,
                                      Layer layer) {
        // The drawable is loaded on every call, but it is used only when user_model is created for
        // the first time.
        Drawable icon_location = getResources().getDrawable(
                R.drawable.icon_map_center_100);

        // A single MapObject is reused for all fixes. The caller clears the layer first, so adding
        // it again and moving it to the new location leaves exactly one user icon.
        if (user_model!=null) {
            layer.addMapObject(user_model);
            user_model.moveTo(mObject.getLocation());
        } else {
            // The icon takes its id from the model, which is 9999 for the user point in
            // MyLocationListener. It uses a centred pivot so the icon's middle sits on the fix.
            user_model = new MapObject(mObject.getId(),
                    icon_location, new Point(0, 0),
                    PivotFactory
                            .createPivotPoint(
                                    icon_location,
                                    PivotFactory.PivotPosition.PIVOT_CENTER),
                    true, true);
            layer.addMapObject(user_model);
            user_model.moveTo(mObject.getLocation());
        }
    }

    /**
     * 在地图上标记点
     *
     * @param mObject
     * @param layer
     */
    private void addNotScalableMapObject(MapObjectModel1 mObject,
                                         Layer layer) {
        // Chooses the pin icon by type: 0 sight, 7 parking, 4 toilet, 6 route. Any other type, or
        // a null location, gets no pin and does not use up an id.
        if (mObject.getLocation() != null) {
            if (mObject.getType() == 0) {
                addNotScalableMapObject(mObject.getLocation(), layer,
                        R.drawable.poi);

            } else if (mObject.getType() == 7) {
                addNotScalableMapObject(mObject.getLocation(), layer,
                        R.drawable.park);
            } else if (mObject.getType() == 4) {
                addNotScalableMapObject(mObject.getLocation()
                        , layer,
                        R.drawable.toilet);
            } else if (mObject.getType() == 6) {
                addNotScalableMapObject(mObject.getLocation(), layer,
                        R.drawable.line);
            }
        }
    }

    /**
     * 地图上标记点
     *
     * @param loc
     *            地点位置
     * @param layer
     *            目标层（这是一个标记图钉点）
     */
    private void addNotScalableMapObject(Location loc, Layer layer,
                                         int icon) {
        // A null location adds nothing and leaves nextObjectId unchanged, so ids stay contiguous.
        if (loc != null) {
            Drawable icon_m1 = getResources().getDrawable(icon);

            // The pin takes the current nextObjectId as its id, which is the id onTouch later gets
            // back from the touch event.
            MapObject cur_point = new MapObject(nextObjectId, icon_m1,
                    new Point(0, 0),
                    PivotFactory
                            .createPivotPoint(
                                    icon_m1,
                                    PivotFactory.PivotPosition.PIVOT_CENTER),
                    true,
/* scalable */false);

            layer.addMapObject(cur_point);
            // The pin is added to the layer first and then placed at its geographic location.
            cur_point.moveTo(loc);
            nextObjectId++;
        }
    }

    /**
     * 点击地图上的标记点，显示设施信息
     * @param v
     * @param event
     */
    @Override
    public void onTouch(MapWidget v, MapTouchedEvent event) {
        // Converts map pixel coordinates to degrees linearly, starting from 39.676561 and
        // 115.390249, the same corner values used in the listener's bounding box. For example, a
        // getMapX() of 1000 gives lat = 115.390249 + 0.0089662 ≈ 115.399215. The results are only
        // logged.
        double lon =  39.676561 - 6.922821969696126E-6*event.getMapY();
        double lat = 115.390249 + 8.966236722306047E-6*event.getMapX();
        Log.e("lon=====",lon+"");
        Log.e("lat=====",lat+"");
        ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
        // When several objects are touched at once, only the first one in the event's list is
        // handled.
        if (touchedObjs.size() > 0) {
            event.getMapX();
            event.getMapY();
            event.getScreenX();
            event.getScreenY();

            ObjectTouchEvent oneOfTheTouchedObj = event
                    .getTouchedObjectIds().get(0);
            oneOfTheTouchedObj.getLayerId();

            // objectId is stored before the model lookup, so it keeps this id even when no model
            // matches. The popup's buttons read it later.
            objectId = (Integer) oneOfTheTouchedObj.getObjectId();
            MapObjectModel1 mObject = container
                    .getObjectById(objectId);
            // The popup opens only when the container has a model with the touched id.
            if (mObject != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int yOffset = (int) (pinHeight / metrics.density / 2);
                int pinX = xToScreenCoords(mObject.getX());
                int pinY = yToScreenCoords(mObject.getY()) - yOffset;

                initpopWindow(mObject);
            }
        }
    }

    @Override
    public void onPostZoomIn() {
    }

    @Override
    public void onPostZoomOut() {
    }
    @Override
    public void onPreZoomIn() {
        Log.i(TAG, "onPreZoomIn()");

        // Runs before the zoom changes, so getZoomLevel()+1 is the level the map is about to
        // reach. For example, at level 13 with maxLevel 14, zooming in reaches the maximum, so
        // zoom-in shows its disabled image and zoom-out is restored.
        if(map.getZoomLevel()+1 == maxLevel){
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.max_zoom_in);
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
        }else{
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
        }

    }

    @Override
    public void onPreZoomOut() {
        Log.i(TAG, "onPreZoomOut()");

        // The mirror of onPreZoomIn: at level 13 with minLevel 12, zooming out reaches the
        // minimum, so zoom-out shows its disabled image.
        if(map.getZoomLevel()-1 == minLevel){
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.min_zoom_out);
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.zoom_in);
        }else{
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.zoom_in);
        }
    }

    private void showLocationsPopup(int x, int y, String facility,
                                    int menuIconResourse) {
    }

    private int xToScreenCoords(int mapCoord) {
        // Scales a map coordinate by the current zoom scale, then subtracts the scroll offset. For
        // example, coord 500, scale 2.0 and scrollX 300 give screen x 700.
        return (int) (mapCoord * map.getScale() - map
                .getScrollX());
    }

    private int yToScreenCoords(int mapCoord) {
        // The same conversion on the vertical axis, using scrollY.
        return (int) (mapCoord * map.getScale() - map
                .getScrollY());
    }

    public void doClick(View v) {
        // Handles the screen's fixed buttons: back, volume, zoom, area detail and locate.
        switch (v.getId()){
            case R.id.iv_back:
                BaiLiXiaActivity.this.finish();
                break;
            case R.id.vioce:
                // Switches between mute (minVolume, 0) and full volume (maxVolume, 15) on the
                // music stream. Flag 1 shows the system volume panel, and the button image and
                // toast follow the new state.
                if(speechState){//当前是开启音量状态
                    speechState = false;
                    findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_nomal);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume,1);
                    Toast.makeText(BaiLiXiaActivity.this, "静音",Toast.LENGTH_SHORT).show();
                }else{
                    speechState = true;
                    findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_click);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,1);
                    Toast.makeText(BaiLiXiaActivity.this, "播放",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_zoom_out:
                // The map's zoom calls lead to the onPreZoom callbacks, which update the button
                // images.
                map.zoomOut();
                break;
            case R.id.bt_zoom_in:
                map.zoomIn();
                break;
            case R.id.scenicDetail:
                Intent it = new Intent(BaiLiXiaActivity.this,ScenicDetailActivity.class);
                // Passes a fixed scenic-area code to ScenicDetailActivity.
                it.putExtra("code", "JQ130600000006");
                startActivity(it);
                break;
            case R.id.iv_location:
                // Marks that the next fix should run the inside-the-area check. A fix is requested
                // only if the client is running; otherwise the flag waits for the next periodic
                // fix.
                isLoc = true;
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        //讯飞 统计Activity
        FlowerCollector.onResume(BaiLiXiaActivity.this);
        // Statistics calls go before and after the super calls so the page time covers the whole
        // visible period.
        FlowerCollector.onPageStart(TAG);
        super.onResume();
        // Starts the client again after onStop has stopped it, so fixes resume when the screen
        // returns.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }
    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(BaiLiXiaActivity.this);
        super.onPause();
    }
    /**
     * 停止定位并暂停语音播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates and pauses speech whenever the screen is no longer visible;
        // onResume starts the client again.
        mLocationClient.stop();
        YeSanPoTravelApplication.speechUtil.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
        YeSanPoTravelApplication.speechUtil.pause();
        // Frees the map's resources and drops the reference to it.
        map.recycle();
        map = null;
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Handles the buttons inside the popup built by initpopWindow. objectId from the last tap
        // picks the entry in the parallel resource arrays.
        switch (v.getId()){
            case R.id.tv_detail:
                // Sends the image path, spoken text and title at position objectId to
                // DetailActivity.
                Intent it = new Intent(BaiLiXiaActivity.this,DetailActivity.class);
                it.putExtra("imgurl",resource_url[objectId]);
                it.putExtra("detail",resource_speak[objectId]);
                it.putExtra("title",resource_text[objectId]);
                startActivity(it);
                break;
            case R.id.play_tts:
                    // Reads the tapped place's description aloud with the shared speech helper.
                    YeSanPoTravelApplication.speechUtil.speak(resource_speak[objectId]);
                break;
            case R.id.tv_line_detail:
                // Opens a fixed route introduction page in the in-app web screen.
                Intent intent =new Intent(BaiLiXiaActivity.this,CitySituationWebActivity.class);
                intent.putExtra("WebTitle","线路介绍");
                intent.putExtra("WebUrl","http://203.0.113.10:8080/common/raiders/bailixia_line.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 详情popwindow
     * @param mObject
     */
    private void initpopWindow(MapObjectModel1 mObject) {
        View contentView = null;
        // A new popup view is inflated on every tap, and the TextView fields are pointed at the
        // new views each time.
        contentView = getLayoutInflater().inflate(
                R.layout.mappopup2, null);
        tv_address = (TextView) contentView.findViewById(R.id.tv_address);
        tv_line_detail = (TextView) contentView.findViewById(R.id.tv_line_detail);
        tv_line_detail.setOnClickListener(this);
        tv_playTTS  = (TextView) contentView.findViewById(R.id.play_tts);
        tv_playTTS.setOnClickListener(this);
        tv_detail = (TextView) contentView.findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        detail_photo = (SimpleDraweeView) contentView.findViewById(R.id.detail_photo);
        name = (TextView) contentView.findViewById(R.id.name);
        tv_distance = (TextView)  contentView.findViewById(R.id.tv_distance);
        // The distance row appears only after at least one fix, because 0 in either coordinate
        // means "no fix yet".
        if(latitude!=0&&longitude!=0){
            tv_distance.setVisibility(View.VISIBLE);
            // Finds the tapped place's marker by using objectId as a list position, then measures
            // from the last fix to its parsed coordinates.
            double juli = DistanceUtil.getDistance( new LatLng(latitude, longitude),  new LatLng( Double.parseDouble(markers.get(objectId).get("latitude").toString()) , Double.parseDouble(markers.get(objectId).get("longitude").toString()) ) );
            // Above 1000 m the distance is shown in kilometres rounded to two decimals. For
            // example, juli = 2345.6 gives 2.3456 × 100 = 234.56, which rounds to 235, then 2.35
            // 千米. Otherwise the raw double is shown in metres.
            if(juli>1000) {
                tv_distance.setText(Math.round(juli / 1000 * 100) / 100.0 + "千米");
            } else {
                tv_distance.setText(juli+"米");
            }
        }else{
            tv_distance.setVisibility(View.GONE);
        }
        // The buttons depend on the type: parking and toilets hide all three, sights show speech
        // and detail, and route markers also show the route page link.
        if(mObject.getType()==7){//停车场
            tv_playTTS.setVisibility(View.GONE);
            tv_detail.setVisibility(View.GONE);
            tv_line_detail.setVisibility(View.GONE);
        }else if(mObject.getType()==4){//卫生间
            tv_playTTS.setVisibility(View.GONE);
            tv_detail.setVisibility(View.GONE);
            tv_line_detail.setVisibility(View.GONE);
        }else if(mObject.getType()==0){//景点
            tv_playTTS.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.VISIBLE);
            tv_line_detail.setVisibility(View.GONE);
        }else if(mObject.getType()==6){//行车路线
            tv_playTTS.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.VISIBLE);
            tv_line_detail.setVisibility(View.VISIBLE);
        }

        // The image path is taken from resource_url at position objectId; only sight and route
        // markers use it below.
        String imgurl = resource_url[objectId];
        name.setText(mObject.getCaption());

        // The view's existing Fresco hierarchy is reused, or one is built if the view has none. In
        // both cases a 300 ms fade-in is set.
        GenericDraweeHierarchy hierarchy = detail_photo.getHierarchy();
        if(hierarchy == null){
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(getResources());
            hierarchy=builder.build();
        } hierarchy.setFadeDuration(300);
        detail_photo.setHierarchy(hierarchy);

		// Parking and toilets use bundled images. All other types load a local file made from
		// Constant.MAP_DIR followed by the resource path.
		if(mObject.getType()==7){
			detail_photo.setImageResource(R.drawable.park_big);
		}else if(mObject.getType()==4){
			detail_photo.setImageResource(R.drawable.toilet_big);
		}else {
//			地图资源默认保存路径
			detail_photo.setImageURI(Uri.fromFile(new File(Constant.MAP_DIR + imgurl)));
		}
        // Created at 700×400 px, then the height is switched to wrap content so the popup fits its
        // content.
        final PopupWindow popWindow = new PopupWindow(contentView,
                700, 400);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable and outside touches enabled, a tap outside the popup
        // dismisses it. Focusable lets the back key close it.
        popWindow.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.transparent)));
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.update();
        // Shown centred over rootLayout, whatever the pin's screen position.
        popWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

    }

    /**
     * 实现类，接收定位通知的监听类
     */
    class MyLocationListener implements BDLocationListener {
        /**
         * Called for each fix: the initial request, the periodic 10000 ms fixes and any requests
         * from the locate button.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
                // 以下只列举部分获取经纬度相关（常用）的结果信息
                latitude = location.getLatitude(); // 获取纬度信息
                // Both values go into the activity fields, which the popup distance then uses.
                longitude = location.getLongitude(); // 获取经度信息

                Location mlocation = new Location("user_location");

                mlocation.setLatitude(latitude);
                mlocation.setLongitude(longitude);

                // Runs once for each press of the locate button. The fix is inside the area when
                // latitude is in 39.661940–39.676561 and longitude is in 115.390249–115.413884;
                // for example, 39.67, 115.40 passes silently, and anything outside is announced.
                if(isLoc){
                    isLoc = false;
                    if(latitude >=39.661940 && latitude <= 39.676561 && longitude >=115.390249  && longitude <= 115.413884){
                        //在景区内
                    }else {
                        YeSanPoTravelApplication.speechUtil.speak("当前位置不在该景区内");
                    }
                }


                // The fix is wrapped as a model with id 9999 and type 1. Only its id and location
                // are used, to place the user icon.
                MapObjectModel1 user_point= new MapObjectModel1(9999,1,mlocation,"用户坐标");
                // The first fix looks up layer 1 and caches it in user_layer. Later fixes clear
                // that layer so only one user icon remains.
                if(user_layer!=null){
                    user_layer.clearAll();
                    addUserLocationLayer(user_point, user_layer);
                }else{
                    user_layer = map.getLayerById(LAYER2_ID);
                    addUserLocationLayer(user_point, user_layer);
                }
                for (Map<String, Object> marker : markers) {
                    // indexOf gives the marker's list position, which is the index into
                    // resource_speak for its spoken text.
                    int i = markers.indexOf(marker);
                    distance=DistanceUtil.getDistance(new LatLng(latitude, longitude),new LatLng(Double.parseDouble(marker.get("latitude").toString()), Double.parseDouble(marker.get("longitude").toString())));
                    Log.i("距离",distance+"");
                    // A marker is announced only when it has not been announced yet, the distance
                    // is not -1, the distance is at most 200 m, and SpeechUtil.videoIsStop is
                    // true. For example, a fix 150 m from a sight speaks "您已到达" plus its title and
                    // description, while toilets get the title only.
                    if(!Boolean.parseBoolean( marker.get("speak").toString()) && distance!=-1 && distance<=200&&SpeechUtil.videoIsStop){
                        YeSanPoTravelApplication.speechUtil.speak("您已到达"+marker.get("title")+((Integer) marker.get("type") == 4 ? "" : resource_speak[i]));
                        // The flag is stored in the marker map, so each place is announced at most
                        // once while this activity instance exists.
                        marker.put("speak",true);//开始播放了就设置为true,表示已播放
                    }
                }
                // Logs the fix for debugging; both parts of the message print the same
                // coordinates.
                Log.i("定位坐标","模拟定位："+mlocation.getLongitude()+","+mlocation.getLatitude()+"\n百度定位："+longitude+","+latitude);
            }
        }
    }
}
