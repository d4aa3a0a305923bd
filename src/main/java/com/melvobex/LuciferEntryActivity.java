/*
 * Entry screen that shows the privacy-policy and user-agreement dialog until the user agrees, then
 * moves on to MainActivity. Agreement is stored in SettingsStore under HAS_AGREE_PRIVACY, so later
 * launches skip the dialog. onCreate calls checkPrivacyAgreement; agreeing stores the flag and
 * calls enterApp, while refusing finishes the activity. EntryHandler runs the same check on the
 * main thread when it handles an MSG_ENTER_APP message.
 */
package com.melvobex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import com.left.drawingboard.MainActivity;
import com.left.drawingboard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LuciferEntryActivity extends Activity {
    /**
     * Bound to the main looper, so handleMessage can show dialogs directly.
     */
    protected Handler entryHandler = new EntryHandler(this, Looper.getMainLooper()); // 消息处理器
    
    private static final int MSG_ENTER_APP = 0;
    
    // 构建隐私政策文本
    private SpannableStringBuilder buildPrivacyText() {
        // Builds message text with two blue, non-underlined links that open bundled HTML pages in
        // LuciferWebActivity. The links respond to taps because DialogUtils sets
        // LinkMovementMethod on the message view.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用前，务必阅读");
        final SpannableString privacyPolicy = new SpannableString("隐私政策");
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Starts the page from the application context; this works because
                // startWithOptions adds FLAG_ACTIVITY_NEW_TASK.
                LuciferWebActivity.start(AppContext.context, "隐私政策", "file:///android_asset/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.rgb(21, 146, 230));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(privacyPolicy);
        sb.append("和");
        final SpannableString userAgreement = new SpannableString("用户协议");
        userAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LuciferWebActivity.start(AppContext.context, "用户协议", "file:///android_asset/user.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.rgb(21, 146, 230));
                ds.setUnderlineText(false);
            }
        }, 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(userAgreement);
        sb.append("\n");
        sb.append("如果您同意上述协议，请点击“同意”，开始使用\n");
        return sb;
    }
    
    // 请求手机状态权限
    private void requestPhonePermission() {
        // Requests READ_PHONE_STATE with request code 0, and only on API 23 or later when it is
        // not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE};
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) {
                String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
                this.requestPermissions(permissionArray, 0); // 权限请求码为 0
            }
        }
    }
    
    // 跳转主页面
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so back from MainActivity does not return
        // here.
        finish();
    }
    
    // 检查隐私协议是否同意
    private void checkPrivacyAgreement() {
        final boolean hasAgreePrivacy = SettingsStore
                .getInstance()
                .getBoolean(PrefKeys.HAS_AGREE_PRIVACY, false);
        if (hasAgreePrivacy) {
            enterApp();
        } else {
            // The dialog cannot be cancelled: the cancel button is shown, the close button is
            // hidden and the message is left-aligned. Because back and outside touches are
            // disabled, only the two buttons end it.
            DialogUtils.createDialog(LuciferEntryActivity.this, "温馨提示", buildPrivacyText(), "同意", "拒绝并退出",
                    true, false, false, new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            // The flag is written before enterApp, so the next launch goes
                            // straight through.
                            SettingsStore.getInstance().putBoolean(PrefKeys.HAS_AGREE_PRIVACY, true);
                            enterApp();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            // Refusing stores nothing, so the dialog appears again on the next
                            // launch.
                            finish();
                        }

                        @Override
                        public void onClose(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }, Gravity.LEFT);
        }
    }
    
    // 读取实名相关配置，标记实名已完成后进入主页面
    private void enterApp() {
        SettingsStore
                .getInstance()
                .getBoolean(PrefKeys.IS_ID_CARD_FINISH, false);
        SettingsStore
                .getInstance()
                .getBoolean(PrefKeys.NEED_AUTH_AND_GAME_TIME, true);
        SettingsStore.getInstance().putBoolean(PrefKeys.IS_ID_CARD_FINISH, true);
        startMainActivity();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.lucifer_activity_entry);
        // 检查隐私协议
        checkPrivacyAgreement();
    }
    
    /**
     * Gets the activity through a WeakReference and drops the message once the activity is gone or
     * finishing.
     */
    private final class EntryHandler extends Handler {
        WeakReference<LuciferEntryActivity> activityRef;

        public EntryHandler(LuciferEntryActivity act, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            final LuciferEntryActivity act = activityRef.get();
            // Skipping a finishing activity avoids opening a dialog on a window that is closing.
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_ENTER_APP:
                    final boolean hasAgreePrivacy = SettingsStore
                            .getInstance()
                            .getBoolean(PrefKeys.HAS_AGREE_PRIVACY, false);
                    if(hasAgreePrivacy) {
                        act.enterApp();
                    }else{
                        // Shows the same dialog as checkPrivacyAgreement, titled with the two
                        // document names; the callbacks act on the activity obtained from the weak
                        // reference.
                        DialogUtils.createDialog(LuciferEntryActivity.this, "隐私政策和用户协议", buildPrivacyText(), "同意", "拒绝并退出",
                                true, false, false, new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        dialog.dismiss();
                                        SettingsStore.getInstance().putBoolean(PrefKeys.HAS_AGREE_PRIVACY, true);
                                        act.enterApp();
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        dialog.dismiss();
                                        act.finish();
                                    }

                                    @Override
                                    public void onClose(Dialog dialog) {
                                        dialog.dismiss();
                                        act.finish();
                                    }
                                }, Gravity.LEFT);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
