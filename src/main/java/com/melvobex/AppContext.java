/*
 * Static holders shared across the app; App.onCreate fills context and application, which AppUtils
 * and SettingsStore read.
 */
package com.melvobex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class AppContext {
    public static Activity activity;
    public static Context context;
    public static int counter;
    public static Application application; // 持有 Application 引用
}
