/*
 * Static helpers for the other classes: permission requests, network and process checks, dp/px
 * conversion, manifest meta-data, asset reading and user-agent building. Several of them read
 * AppContext.context, so they work only after App.onCreate has stored it; the rest take a Context
 * argument. DialogUtils relies on dpToPx, and isMainProcess builds on getCurrentProcessName.
 */
package com.melvobex;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppUtils {
    // 检查并请求权限
    public static boolean checkAndRequestPermissions(Activity activity) {
        // Before API 23, permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Collects only the permissions not yet granted, out of phone state, external storage
        // writing and fine location.
        List<String> permissions = new ArrayList<>();
        
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        
        if (permissions.isEmpty()) {
            return true;
        }
        
        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);
        // Request code 1 identifies this batch in the activity's onRequestPermissionsResult. The
        // false result means the answer arrives later, not that permission was refused.
        activity.requestPermissions(permissionArray, 1);
        return false;
    }
	
    // 检查网络连接状态
    public static boolean isNetworkConnected() {
        // On versions before API 21 only the Wi-Fi and mobile networks are queried, so any other
        // network type counts as not connected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 兼容旧版本 Android 系统
            ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
                return true;
            }
        } else {
            // Android 5.0 及以上版本
            ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            // Returns true at the first network in CONNECTED state; a null or empty array falls
            // through to false.
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; ++i) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
    // dp 转 px
    public static int dpToPx(Context context, float dpValue) {
        if (dpValue == 0.0f) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 350 dp at density 2.75
        // gives 962.5 + 0.5, which truncates to 963 px.
        return (int) (dpValue * scale + 0.5f);
    }
	
    // 获取渠道号（默认 android）
    public static String getChannel() {
        try {
            ApplicationInfo appInfo = AppContext.context.getPackageManager().getApplicationInfo(
                    AppContext.context.getPackageName(), PackageManager.GET_META_DATA);
            // Drops the first eight characters of the "channel" meta-data value. A missing bundle
            // or key, a null value or a string shorter than eight characters throws, and the catch
            // returns the fallback.
            return appInfo.metaData.getString("channel").substring(8);
        } catch (Exception e) {
            return "android";
        }
    }
	
    // 根据生日转换成年龄
    public static int getAge(Date birthDate) {
        int age = 0;
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        // Starts from the difference in calendar years. One is then subtracted if this year's
        // birthday has not come yet: month 7 day 15, checked in month 2 twenty-four years later,
        // gives 24 - 1 = 23.
        age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // A birth year equal to or later than the current one returns 0 without the month check.
        if (age <= 0) return 0;
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        int birthDay = birth.get(Calendar.DAY_OF_MONTH);
        if (nowMonth < birthMonth || (nowMonth == birthMonth && nowDay < birthDay)) {
            age--;
        }
        return (age >= 0) ? age : 0;
    }
	
    // 读取 assets 目录下的文本文件
    public static String readAssetText(String assetName) {
        try (InputStreamReader inputReader = new InputStreamReader(
                    AppContext.context.getResources().getAssets().open(assetName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line;
            StringBuilder result = new StringBuilder();
            // Lines are appended without separators, so the asset's line breaks do not appear in
            // the result. On any I/O error the trace is printed and null is returned.
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
    // 获取资源 ID
    public static int getResourceId(String name, String defType) {
        // Looks the name up in this app's own package; the framework returns 0 when no resource of
        // that name and type exists.
        return AppContext.context.getResources().getIdentifier(name, defType,
                AppContext.context.getPackageName());
    }
	
    // 获取应用启动 Activity 名称
    public static String getLauncherActivity(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // First looks for an activity in category INFO for the package and falls back to LAUNCHER
        // only when none matches. The class name of the first match is returned, or null when both
        // queries come back empty.
        intent.addCategory(Intent.CATEGORY_INFO);
        intent.setPackage(pkgName);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps == null || apps.size() <= 0) {
            intent.removeCategory(Intent.CATEGORY_INFO);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkgName);
            apps = pm.queryIntentActivities(intent, 0);
        }
        if (apps == null || apps.size() <= 0) {
            return null;
        }
        return apps.get(0).activityInfo.name; // 获取第一个 Activity
    }
	
    // 获取当前进程名称
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes; returns null if the list is
        // null or has no match.
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if (infos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }
	
    // 获取用户代理（UA）
    public static String getUserAgent() {
        String userAgent = null;
        // From API 17 the WebView default user agent is used. If that call throws, the http.agent
        // system property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(AppContext.context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = userAgent.length(); i < len; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) { // ASCII 可见字符
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c)); // 编码非可见字符
            }
        }
        return sb.toString();
    }
	
    // 隐藏软键盘
    public static void hideKeyboard(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the input method manager reports an active input; HIDE_NOT_ALWAYS is
        // passed as the hide flag of the toggle.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
    // 判断是否为主进程
    public static boolean isMainProcess(Context context) {
        try {
            // A null context counts as the main process (true). A process name that cannot be
            // found compares unequal and gives false, and so does any exception.
            if (context != null) {
                return context.getPackageName().equals(AppUtils.getCurrentProcessName(context));
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
	
    // 杀死进程（强制退出应用）
    public static void killProcess() {
        int pid = android.os.Process.myPid();
        // Kills this process at once, without finishing activities or running their lifecycle
        // callbacks.
        android.os.Process.killProcess(pid);
    }
	
    // px 转 dp
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding as dpToPx: 963 px at density 2.75 gives 350.18 + 0.5, which
        // truncates to 350 dp.
        return (int) (pxValue / scale + 0.5f);
    }
	
    // null 转空字符串
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
