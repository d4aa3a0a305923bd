/*
 * Inflates lucifer_dialog_normal, shows it as a centered dialog and wires its confirm, cancel and
 * close views to a callback supplied by the caller. The dialog is already showing when it is
 * returned. A button click never dismisses the dialog by itself; it only hands the dialog to the
 * callback, which must dismiss it. With a null callback the buttons do nothing.
 */
package com.melvobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.left.drawingboard.R;

public class DialogUtils {
    /**
     * Each method receives the dialog whose button was pressed, and the implementation decides
     * whether to dismiss it.
     */
    public interface DialogCallback {
        void onConfirm(final Dialog dialog);
        void onCancel(final Dialog dialog);
        void onClose(final Dialog dialog);
    }
    
    public static Dialog createDialog(final Activity ctx, CharSequence title, CharSequence message, String confirmText, String cancelText,
            boolean displayCancelButton, boolean displayCloseButton, boolean cancelable, final DialogCallback callback, int gravity) {
        final View dialogView = View.inflate(ctx, R.layout.lucifer_dialog_normal, null);
        final TextView lucifer_normal_dialog_message = dialogView.findViewById(R.id.lucifer_normal_dialog_message);
        final TextView lucifer_normal_dialog_cancel = dialogView.findViewById(R.id.lucifer_normal_dialog_cancel);
        final TextView lucifer_normal_dialog_confirm = dialogView.findViewById(R.id.lucifer_normal_dialog_confirm);
        final ImageView lucifer_normal_dialog_close = dialogView.findViewById(R.id.lucifer_normal_dialog_close);
        // Hidden buttons use GONE, so they take no space in the layout.
        lucifer_normal_dialog_cancel.setVisibility(displayCancelButton ? View.VISIBLE : View.GONE);
        lucifer_normal_dialog_close.setVisibility(displayCloseButton ? View.VISIBLE : View.GONE);
        lucifer_normal_dialog_cancel.setText(cancelText);
        lucifer_normal_dialog_confirm.setText(confirmText);
        // LinkMovementMethod makes ClickableSpans in the message respond to taps. The transparent
        // highlight removes the tint that would otherwise be drawn over a tapped span.
        lucifer_normal_dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
        lucifer_normal_dialog_message.setHighlightColor(Color.TRANSPARENT);
        lucifer_normal_dialog_message.setText(message);
        lucifer_normal_dialog_message.setGravity(gravity);
        final TextView lucifer_normal_dialog_title = dialogView.findViewById(R.id.lucifer_normal_dialog_title);
        lucifer_normal_dialog_title.setText(title);
        final AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.LuciferMyDialogCommon).create();
        // A touch outside the dialog never cancels it; whether back cancels it follows the
        // cancelable argument.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.setView(dialogView);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null){
        	// A transparent window background lets the layout's own background show instead of the
        	// theme's.
        	dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Size is set after show(). The width is fixed at 350 dp converted through dpToPx (963 px
        // at density 2.75), and the height wraps the content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = AppUtils.dpToPx(ctx, 350);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        lucifer_normal_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(dialog);
                }
            }
        });
        lucifer_normal_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel(dialog);
                }
            }
        });
        lucifer_normal_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose(dialog);
                }
            }
        });
        return dialog;
    }
}
