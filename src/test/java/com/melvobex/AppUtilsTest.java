package com.melvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.inputmethod.InputMethodManager;

import com.left.drawingboard.MainActivity;
import com.left.drawingboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebSettings;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * AppUtils 各工具方法，针对应用自己的清单和资源。
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /** 让输入法处于活动状态（Robolectric 默认不活动） */
    @Implements(InputMethodManager.class)
    public static class ActiveInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void permissionsAreRequestedUntilAllGranted() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AppUtils.checkAndRequestPermissions(activity));
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(AppUtils.checkAndRequestPermissions(activity));
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppUtils.checkAndRequestPermissions(activity));
    }

    @Test
    public void networkFollowsConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(AppUtils.isNetworkConnected());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppUtils.isNetworkConnected());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpAndPxFollowDensity() {
        assertEquals(1050, AppUtils.dpToPx(app(), 350));
        assertEquals(350, AppUtils.pxToDp(app(), 1050));
        assertEquals(0, AppUtils.dpToPx(app(), 0));
        RuntimeEnvironment.setQualifiers("mdpi");
        assertEquals(350, AppUtils.dpToPx(app(), 350));
    }

    @Test
    public void channelComesFromMetaData() {
        assertEquals("android", AppUtils.getChannel());
        Bundle meta = new Bundle();
        meta.putString("channel", "CHANNEL_huawei");
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = meta;
        assertEquals("huawei", AppUtils.getChannel());
    }

    @Test
    public void ageCountsWholeYears() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        // 生日当天就算满一岁，前一天还不算
        assertEquals(20, AppUtils.getAge(birth.getTime()));
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, AppUtils.getAge(birth.getTime()));
        Calendar future = Calendar.getInstance();
        future.add(Calendar.YEAR, 3);
        assertEquals(0, AppUtils.getAge(future.getTime()));
    }

    @Test
    public void assetsResourcesAndLauncherComeFromTheApp() {
        assertNull(AppUtils.readAssetText("missing.html"));
        assertEquals(R.layout.lucifer_dialog_normal, AppUtils.getResourceId("lucifer_dialog_normal", "layout"));
        assertEquals(R.id.lucifer_activity_web_webView, AppUtils.getResourceId("lucifer_activity_web_webView", "id"));
        assertEquals(0, AppUtils.getResourceId("no_such_name", "layout"));
        assertEquals(LuciferEntryActivity.class.getName(), AppUtils.getLauncherActivity(app(), app().getPackageName()));
        assertNull(AppUtils.getLauncherActivity(app(), "com.example.none"));
    }

    @Test
    public void mainProcessIsRecognised() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(app().getPackageName(), AppUtils.getCurrentProcessName(app()));
        assertTrue(AppUtils.isMainProcess(app()));
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName() + ":remote", Process.myPid(), null);
        shadowOf(am).setProcesses(Collections.singletonList(other));
        assertFalse(AppUtils.isMainProcess(app()));
    }

    @Test
    public void userAgentEscapesNonPrintableCharacters() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 画\t~");
        assertEquals("Mozilla/5.0 \\u753b\\u0009~", AppUtils.getUserAgent());
    }

    @Test
    public void hideKeyboardDoesNothingWhileInputMethodInactive() {
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        AppUtils.hideKeyboard(app());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    @Config(shadows = ActiveInputMethodManager.class)
    public void hideKeyboardTogglesWhileInputMethodActive() {
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        AppUtils.hideKeyboard(app());
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void killProcessAndNullToEmpty() {
        AppUtils.killProcess();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", AppUtils.nullToEmpty(null));
        assertEquals("a", AppUtils.nullToEmpty("a"));
    }
}
