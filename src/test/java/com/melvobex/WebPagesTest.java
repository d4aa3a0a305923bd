package com.melvobex;

import static com.melvobex.EntryFlowTest.click;
import static com.melvobex.EntryFlowTest.links;
import static com.melvobex.EntryFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.left.drawingboard.MainActivity;
import com.left.drawingboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐私政策和用户协议页面、网页界面与通用弹窗的选项。
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @After
    public void tearDown() {
        // Clears the cached SettingsStore so that no instance carries over into the next test.
        SettingsStore.resetInstance();
    }

    private static LuciferWebActivity open(Intent intent) {
        // Builds and resumes the web screen from a captured intent, as the system would when
        // starting it.
        return Robolectric.buildActivity(LuciferWebActivity.class, intent).setup().get();
    }

    @Test
    public void dialogLinksOpenTheirAssetPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EntryFlowTest.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.lucifer_normal_dialog_message);
        String[][] pages = {{"隐私政策", "privacy.html"}, {"用户协议", "user.html"}};
        ClickableSpan[] spans = links(dialog);
        for (int i = 0; i < pages.length; i++) {
            // Calling onClick directly fires the link without locating its position in the text.
            spans[i].onClick(message);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(LuciferWebActivity.class.getName(), intent.getComponent().getClassName());
            // The intent was recorded on the application, so the link starts it from a
            // non-activity context, and that is why FLAG_ACTIVITY_NEW_TASK must be set.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            LuciferWebActivity web = open(intent);
            String url = "file:///android_asset/" + pages[i][1];
            assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.lucifer_activity_web_title)).getText().toString());
            WebView webView = web.findViewById(R.id.lucifer_activity_web_webView);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());

            String page = AppUtils.readAssetText(pages[i][1]);
            // readAssetText must equal the file's lines joined with no separator, so it drops line
            // breaks: a file holding a, newline, b reads back as ab. The path is relative to the
            // module directory the tests run from.
            assertEquals(String.join("", Files.readAllLines(Paths.get("src/main/assets", pages[i][1]), StandardCharsets.UTF_8)), page);
            assertTrue(page.contains("<h1>" + pages[i][0] + "</h1>"));
        }
        // Opening the pages leaves the consent dialog showing underneath them.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void startWithOptionsCarriesExtrasAndBackFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        LuciferWebActivity.startWithOptions(app, "活动", "file:///android_asset/user.html", true, true, "名称", "com.example.game");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("活动", intent.getStringExtra("title"));
        assertEquals("file:///android_asset/user.html", intent.getStringExtra("url"));
        // Each option travels as a named extra: title, url, inter, reward, name and pkg.
        assertTrue(intent.getBooleanExtra("inter", false));
        assertTrue(intent.getBooleanExtra("reward", false));
        assertEquals("名称", intent.getStringExtra("name"));
        assertEquals("com.example.game", intent.getStringExtra("pkg"));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // The mask checks that both NEW_TASK and CLEAR_TOP are set, while still allowing other
        // flags.
        assertEquals(flags, intent.getFlags() & flags);

        LuciferWebActivity.start(app, "帮助", "file:///android_asset/privacy.html");
        Intent plain = shadowOf(app).getNextStartedActivity();
        // start fills the options with defaults: false for both booleans and empty strings for
        // name and pkg. Passing true as the fallback tells a stored false apart from a missing
        // extra, and a missing string extra would come back as null, not "".
        assertFalse(plain.getBooleanExtra("inter", true));
        assertFalse(plain.getBooleanExtra("reward", true));
        assertEquals("", plain.getStringExtra("name"));
        assertEquals("", plain.getStringExtra("pkg"));
        assertEquals(flags, plain.getFlags() & flags);

        LuciferWebActivity web = open(intent);
        // Both the on-screen back button and the system back key must finish the web screen.
        web.findViewById(R.id.lucifer_activity_web_back).performClick();
        assertTrue(web.isFinishing());
        LuciferWebActivity other = open(plain);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void createDialogFollowsItsArguments() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // With the three booleans false, true, true, the cancel button is hidden, the close button
        // is shown and back dismisses the dialog; the last argument is a Gravity value.
        Dialog dialog = DialogUtils.createDialog(host, "标题", "内容", "确定", "取消", false, true, true,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm(Dialog d) {
                        calls.add("confirm");
                    }

                    @Override
                    public void onCancel(Dialog d) {
                        calls.add("cancel");
                    }

                    @Override
                    public void onClose(Dialog d) {
                        calls.add("close");
                    }
                }, Gravity.CENTER);
        assertTrue(dialog.isShowing());
        assertEquals("标题", text(dialog, R.id.lucifer_normal_dialog_title).toString());
        assertEquals("内容", text(dialog, R.id.lucifer_normal_dialog_message).toString());
        assertEquals("确定", text(dialog, R.id.lucifer_normal_dialog_confirm).toString());
        assertEquals("取消", text(dialog, R.id.lucifer_normal_dialog_cancel).toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.lucifer_normal_dialog_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lucifer_normal_dialog_close).getVisibility());
        // The window width is 350 dp converted with the host's density, for example 1050 px at
        // xxhdpi.
        assertEquals(AppUtils.dpToPx(host, 350), dialog.getWindow().getAttributes().width);

        click(dialog, R.id.lucifer_normal_dialog_confirm);
        // performClick still runs the listener of the hidden cancel button, so onCancel fires even
        // though a user could not see that button.
        click(dialog, R.id.lucifer_normal_dialog_cancel);
        click(dialog, R.id.lucifer_normal_dialog_close);
        assertEquals(List.of("confirm", "cancel", "close"), calls);
        // 回调不关闭弹窗时，弹窗保持打开；可取消的弹窗按返回键关闭
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        // With flags true, false, false and a null callback, clicking the buttons must not throw
        // and must leave the dialog open.
        Dialog silent = DialogUtils.createDialog(host, "标题", "内容", "确定", "取消", true, false, false, null, Gravity.LEFT);
        click(silent, R.id.lucifer_normal_dialog_confirm);
        click(silent, R.id.lucifer_normal_dialog_cancel);
        assertTrue(silent.isShowing());
    }
}
