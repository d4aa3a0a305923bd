/*
 * Drives the app's entry screen the way a user would: the launcher activity is looked up in the
 * manifest and started through Robolectric, and its privacy dialog is then clicked, back-pressed
 * or sent message 0. Assertions read the dialog's views, the intent the entry screen starts next,
 * whether that screen is finishing, and the flags left in SettingsStore. Tests assume nothing is
 * stored when they begin. Tests that launch twice call resetInstance in between, so the second
 * launch reads the settings through a new SettingsStore instance.
 */
package com.melvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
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

/**
 * 入口流程：应用按清单启动，隐私弹窗的同意、拒绝和 MSG_ENTER_APP 消息。
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFlowTest {
    @After
    public void tearDown() {
        // Drops the cached store after every test, so the next getInstance call builds a new
        // instance instead of reusing this test's one.
        SettingsStore.resetInstance();
    }

    // 像桌面一样按清单里的启动器打开应用
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the activity the manifest declares as launcher, so a
        // manifest change is picked up here without editing the test. It returns null when no
        // launcher is declared, which makes the next line throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the declared launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so anything the entry screen
        // shows in those callbacks, such as the privacy dialog, is already on screen when this
        // returns.
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    static ClickableSpan[] links(Dialog dialog) {
        // The message must be a Spanned, and links are collected as ClickableSpans over its whole
        // length; callers rely on index 0 being the privacy policy and index 1 the user agreement.
        Spanned message = (Spanned) text(dialog, R.id.lucifer_normal_dialog_message);
        return message.getSpans(0, message.length(), ClickableSpan.class);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as handler messages or
        // dismissal, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertEnteredMain(Activity entry) {
        // Takes the next intent started by the entry activity; null here means nothing was
        // started, and the following line then throws.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void launchOnFreshInstallShowsPrivacyDialog() throws Exception {
        Activity entry = launch();
        assertTrue(entry instanceof LuciferEntryActivity);
        // Launching also creates the App application, which must have filled both AppContext
        // fields by the time the entry screen is up.
        assertTrue(AppContext.context instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.application);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CharSequence message = text(dialog, R.id.lucifer_normal_dialog_message);
        System.out.println("第一屏弹窗：" + text(dialog, R.id.lucifer_normal_dialog_title) + "\n" + message
                + "[" + text(dialog, R.id.lucifer_normal_dialog_confirm) + "] [" + text(dialog, R.id.lucifer_normal_dialog_cancel) + "]");
        assertEquals("温馨提示", text(dialog, R.id.lucifer_normal_dialog_title).toString());
        assertTrue(message.toString().startsWith("我们非常重视您的个人信息和隐私保护"));
        ClickableSpan[] links = links(dialog);
        assertEquals(2, links.length);
        Spanned spanned = (Spanned) message;
        assertEquals("隐私政策", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("用户协议", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        assertEquals("同意", text(dialog, R.id.lucifer_normal_dialog_confirm).toString());
        assertEquals("拒绝并退出", text(dialog, R.id.lucifer_normal_dialog_cancel).toString());
        // The close button is hidden, so the only ways out of the dialog are the two buttons
        // checked above.
        assertEquals(View.GONE, dialog.findViewById(R.id.lucifer_normal_dialog_close).getVisibility());

        // Back must neither dismiss this dialog nor finish the entry screen, so consent can only
        // be given or refused with a button.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void agreeSavesFlagsAndOpensMainThenNextLaunchSkipsDialog() throws Exception {
        Activity entry = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.lucifer_normal_dialog_confirm);

        assertFalse(dialog.isShowing());
        // Agreeing stores both flags, not only the privacy one; with both stored, the next launch
        // below shows no dialog.
        assertTrue(SettingsStore.getInstance().getBoolean(PrefKeys.HAS_AGREE_PRIVACY, false));
        assertTrue(SettingsStore.getInstance().getBoolean(PrefKeys.IS_ID_CARD_FINISH, false));
        assertEnteredMain(entry);

        // The relaunch reads through a fresh SettingsStore, so it proves the flags were persisted
        // and not merely held by the old instance.
        SettingsStore.resetInstance();
        Activity again = launch();
        // Shown dialogs accumulate over the whole test, so a count still at 1 means the relaunch
        // went straight to MainActivity without asking again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEnteredMain(again);
    }

    @Test
    public void refuseFinishesWithoutSavingAndNextLaunchAsksAgain() throws Exception {
        LuciferEntryActivity entry = (LuciferEntryActivity) launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.lucifer_normal_dialog_cancel);

        assertFalse(dialog.isShowing());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        // Refusing writes nothing at all, so the next launch treats the app as a fresh install.
        assertTrue(SettingsStore.getInstance().getAll().isEmpty());
        // 已结束的页面不再处理 MSG_ENTER_APP（值为 0）
        entry.entryHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still 1, so the finished activity ignored the message instead of opening
        // another dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With nothing saved, the relaunch must show a new consent dialog rather than the
        // dismissed one.
        SettingsStore.resetInstance();
        launch();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());
        assertEquals("温馨提示", text(second, R.id.lucifer_normal_dialog_title).toString());
    }

    @Test
    public void enterAppMessageShowsPolicyDialogAndAgreeEnters() throws Exception {
        LuciferEntryActivity entry = (LuciferEntryActivity) launch();
        // MSG_ENTER_APP 的值为 0
        entry.entryHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策和用户协议", text(dialog, R.id.lucifer_normal_dialog_title).toString());
        assertEquals(2, links(dialog).length);
        click(dialog, R.id.lucifer_normal_dialog_confirm);

        assertFalse(dialog.isShowing());
        // Confirming this dialog stores the same two flags and enters MainActivity, just like the
        // first-launch dialog.
        assertTrue(SettingsStore.getInstance().getBoolean(PrefKeys.HAS_AGREE_PRIVACY, false));
        assertTrue(SettingsStore.getInstance().getBoolean(PrefKeys.IS_ID_CARD_FINISH, false));
        assertEnteredMain(entry);
    }
}
