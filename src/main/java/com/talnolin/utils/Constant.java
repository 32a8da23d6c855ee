/*
 * Holds directories under one root folder on external storage, e.g. PublishFootActivity reads stop
 * images from FOOT_IMAGES_DIR + "/site_1_1.jpg", plus visibility flags kept as mutable statics.
 */
package com.talnolin.utils;

import android.os.Environment;

/**
 * 全局常量：外部存储上的目录，以及由服务器配置(WelcomeActivity)决定的显示开关
 */
public class Constant {

    /** 应用在外部存储上的根目录 */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/yesanpo";

    /** 离线地图（景区导览）解压目录，使用时拼接 "/景区名/..." */
    public static final String MAP_DIR = ROOT_DIR + "/map";
    /** 待上传图片（头像、游记图片）的临时目录，以 "/" 结尾，直接拼接文件名 */
    public static final String IMAGES_DIR = ROOT_DIR + "/images/";
    /** 足迹图片保存目录 */
    public static final String FOOT_IMAGES_DIR = ROOT_DIR + "/foot";
    /** 攻略离线包目录 */
    public static final String STRATEGY_DIR = ROOT_DIR + "/strategy";
    /** 录音文件目录 */
    public static final String RECS_DIR = ROOT_DIR + "/recs";

    /** 行程头部图片地址（景区门户网站） */
    public static final String STR_HEAD_URL = "http://www.scenic-portal.example";

    /** 显示开关：1 显示，0 隐藏；启动时由服务器配置改写 */
    public static int isBookingTabDisplay = 1;
    /**
     * Same 1/0 convention as isBookingTabDisplay; plain static ints, so a value written anywhere
     * is what every screen reads next.
     */
    public static int isHotelPriceDisplay = 1;
    public static int isScenicPriceDisplay = 1;
    public static int isEntertainmentPriceDisplay = 1;
    public static int isSpecialtyPriceDisplay = 1;
    public static int isLinePriceDisplay = 1;
}
