/*
 * Keeps at most one OK-only message dialog open through a static field. show() closes any earlier
 * dialog before building and showing the new one, and dismiss() closes it and drops the reference.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.R;

/**
 * Shows one message dialog at a time; dismiss() closes the one showing.
 */
public class MessageHelper {
    private static AlertDialog messageDialog;

    public static void show(Context context, String message) {
        // Closes the previous message first, so two never stack.
        dismiss();
        messageDialog = new AlertDialog.Builder(AppUtils.getDialogContext(context))
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .create();
        messageDialog.show();
    }

    public static void dismiss() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }
}
