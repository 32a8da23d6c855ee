/*
 * Static helpers used across the app, grouped by topic: window and screen sizes, Fresco image
 * setup, URL encoding, date parsing and formatting, text checks and input filters, network and
 * package queries, and file reading and deletion. All date parsing goes through parseDate and the
 * DATE and DATE_TIME patterns, so changing those changes every parsing method. No state is kept
 * between calls beyond the precompiled patterns.
 */
package com.talnolin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.EditText;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.talnolin.yesanpo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：屏幕、图片、日期、格式校验、文件等
 */
public class Utils {

    /**
     * Used both for formatting and by parseDate; HH is a 24-hour clock.
     */
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 18位身份证（6位地区+8位生日+3位顺序码+校验位）或15位老身份证 */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$"
                    + "|^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    /** 大陆手机号 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6位邮政编码（可以0开头，如河北 07xxxx） */
    private static final Pattern POSTAL_CODE = Pattern.compile("^\\d{6}$");

    // ---------------- 屏幕 ----------------

    /** 状态栏高度(px) */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which gives height 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 屏幕宽度(px) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 弹出窗口时把界面调暗（bgAlpha 0~1，1为恢复） */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // lp.alpha changes the window's own opacity and FLAG_DIM_BEHIND is added as well;
        // setAttributes is needed for the changed params to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /** 窗口关闭后去掉调暗标志 */
    public static void removebackgroundAlpha(Activity activity) {
        // Only the flag is cleared; the alpha set by backgroundAlpha stays until it is set again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** 自定义对话框宽度为屏幕宽度的 4/5，在 show() 之前调用 */
    public static void setCustomDialogSize(Dialog dialog, Context context) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: a width of 1080 px gives 864.
        lp.width = getScreenWidth(context) * 4 / 5;
        dialog.getWindow().setAttributes(lp);
    }

    // ---------------- 图片 ----------------

    /** 列表图片的默认样式：加载中显示占位图，淡入 300ms */
    public static GenericDraweeHierarchy getDefaultDraweeHierarchy(Resources resources) {
        return new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300)
                .setPlaceholderImage(R.drawable.base_image_placeholder)
                .build();
    }

    /**
     * 把地址中的非ASCII字符（中文文件名等）和空格按UTF-8编码，其余字符（含已编码的 %xx）不变，
     * 所以对同一地址重复调用结果不变
     */
    public static String encoderUrl(String url) {
        if (url == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Spaces become %20, not the "+" that URLEncoder would give. A CJK character becomes
            // three %XX escapes of its UTF-8 bytes.
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x7f) {
                int end = i + 1;
                // 代理对一起编码
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                // i jumps to the last encoded char so that the loop's i++ resumes after it; a
                // surrogate pair consumes two chars.
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------------- 日期 ----------------

    /** 毫秒 -> "yyyy-MM-dd" */
    public static String getTime(long time) {
        // A new SimpleDateFormat per call means no instance of that non-thread-safe class is
        // shared; the default time zone is used.
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date(time));
    }

    /** 毫秒 -> "yyyy-MM-dd HH:mm:ss" */
    public static String getTime2(long time) {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(time));
    }

    /** 毫秒 -> "MM-dd" */
    public static String getTime_M_D(long time) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd"（可带时间）-> 毫秒，无法解析时返回0 */
    public static long formatString2long(String date) {
        Date d = parseDate(date);
        // A null or unparsable date gives 0, which getInHotelDays then subtracts as it is.
        return d == null ? 0 : d.getTime();
    }

    /** 服务器时间 -> "yyyy-MM-dd"，无法解析时原样返回 */
    public static String formatTime2(String time) {
        Date d = parseDate(time);
        return d == null ? time : new SimpleDateFormat(DATE, Locale.CHINA).format(d);
    }

    /**
     * 服务器时间 -> 距现在多久："刚刚"、"N分钟前"、"N小时前"、"N天前"，超过一个月显示日期
     */
    public static String formatTime(String time) {
        Date d = parseDate(time);
        if (d == null) {
            return time;
        }
        // Integer division truncates: 90 minutes gives "1小时前", and 1500 minutes (25 h) gives
        // "1天前". A time in the future gives a negative count and so "刚刚".
        long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat(DATE, Locale.CHINA).format(d);
    }

    /** 今天之后第n天，"yyyy-MM-dd" */
    public static String afterNDay(int n) {
        // Formats today first and then reuses the string overload, so the time of day is dropped.
        return afterNDay(getTime(System.currentTimeMillis()), n);
    }

    /** date（"yyyy-MM-dd"）之后第n天，date无法解析时从今天算 */
    public static String afterNDay(String date, int n) {
        // Calendar.getInstance starts at the current moment, which is used when date is
        // unparsable. add rolls over months and years, so adding 1 to the last day of a month
        // gives the first day of the next.
        Calendar c = Calendar.getInstance();
        Date d = parseDate(date);
        if (d != null) {
            c.setTime(d);
        }
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat(DATE, Locale.CHINA).format(c.getTime());
    }

    /** 比较两个日期：date1晚于date2返回1，早于返回-1，相同或无法解析返回0 */
    public static int compare_date(String date1, String date2) {
        Date d1 = parseDate(date1);
        Date d2 = parseDate(date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // Compares instants, so a date without a time counts as midnight and is earlier than the
        // same day with any later time.
        return d1.after(d2) ? 1 : (d1.before(d2) ? -1 : 0);
    }

    /** 入住天数：离店日期-入住日期（均为"yyyy-MM-dd"） */
    public static String getInHotelDays(String startTime, String endTime) {
        long diff = formatString2long(endTime) - formatString2long(startTime);
        // Rounding the day count absorbs an hour gained or lost around a daylight-saving change,
        // so 47 h gives 2. Two days apart is 172800000 ms, which gives "2".
        return String.valueOf(Math.round(diff / (24.0 * 3600 * 1000)));
    }

    /** 出生日期（"yyyyMMdd"）的年份是否为鸡年（按公历年份算生肖） */
    public static boolean isChickenYear(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return false;
        }
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            // 2017年是鸡年，生肖12年一轮
            return ((year - 2017) % 12 + 12) % 12 == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 解析 "yyyy-MM-dd[ HH:mm[:ss]]"，也接受 "/" 作日期分隔符、"T" 作日期时间分隔符
     */
    private static Date parseDate(String s) {
        if (s == null) {
            return null;
        }
        // Slashes become dashes and every 'T' becomes a space before the patterns are tried.
        String t = s.trim().replace('/', '-').replace('T', ' ');
        // parse(String) accepts trailing text, so the longest pattern goes first; with DATE tried
        // first, a full date-time would match it and lose its time. Non-lenient parsing rejects
        // out-of-range fields such as month 13.
        String[] formats = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE};
        for (String f : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.CHINA);
            sdf.setLenient(false);
            try {
                return sdf.parse(t);
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    // ---------------- 文本 ----------------

    /** 接口返回的 null / "null" 显示为空串 */
    public static String replaceNull(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }

    /** 列表中显示的摘要：超过100个字截断并加"..." */
    public static String subString(String str) {
        if (str == null) {
            return "";
        }
        // Counts UTF-16 chars, so the result is at most 103 chars including the ellipsis.
        return str.length() > 100 ? str.substring(0, 100) + "..." : str;
    }

    /**
     * 距离（公里）显示为 "850m" 或 "2.5km"，无法解析时原样返回
     */
    public static String formatDistance(Context context, String distance) {
        double km;
        try {
            km = Double.parseDouble(distance);
        } catch (Exception e) {
            // Double.parseDouble also throws on null, which lands here and returns an empty
            // string.
            return distance == null ? "" : distance;
        }
        // Below 1 km the value is shown in whole metres, so "0.8504" gives 850. From 1 km upward
        // the double goes to the km string resource.
        if (km < 1) {
            return context.getString(R.string.base_distance_m, (int) Math.round(km * 1000));
        }
        return context.getString(R.string.base_distance_km, km);
    }

    /** 两点（经度、纬度）间的球面距离，单位米 */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula with the WGS-84 equatorial radius of 6378137 m; one degree of latitude
        // along a meridian gives about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    public static boolean matchIDCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    public static boolean matchPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean matchPostalcode(String code) {
        return code != null && POSTAL_CODE.matcher(code).matches();
    }

    /** 输入框中不允许输入表情符号 */
    public static void setProhibitEmoji(EditText et) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Surrogate chars cover every code point above U+FFFF, where most emoji lie;
                    // OTHER_SYMBOL adds BMP symbols as well.
                    if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Returning null tells the framework to accept the input unchanged; otherwise the
                // stripped text replaces it.
                return changed ? sb.toString() : null;
            }
        };
        // The new filter is appended, so existing filters such as a length limit keep working.
        InputFilter[] old = et.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        et.setFilters(filters);
    }

    // ---------------- 系统 ----------------

    /** 是否有可用的网络连接 */
    public static boolean getCurrentNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 是否安装了包名为 packageName 的应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package isn't installed, and
            // that is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---------------- 文件 ----------------

    /** 删除文件或整个目录 */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only directories recurse. Children go first
        // because a non-empty directory can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** 读取 assets 中的文本文件(UTF-8)，读取失败返回空串 */
    public static String getJson(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                // The whole asset is read into memory before decoding, so a multi-byte character
                // is never split across buffer reads.
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 文件内容的Base64编码（不换行），用于上传录音 */
    public static String encodeBase64File(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            // NO_WRAP omits line breaks and gives one line; an unreadable path throws to the
            // caller instead of returning a default.
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /** Uri（file:// 或相册的 content://）对应的文件路径，查不到时返回null */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equals(scheme)) {
            // Queries the MediaStore DATA column. A missing row or column leaves path null, and
            // the cursor is closed either way; schemes other than file and content also return
            // null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 only at the end of the stream, so all bytes are collected whatever the
        // chunk sizes.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
