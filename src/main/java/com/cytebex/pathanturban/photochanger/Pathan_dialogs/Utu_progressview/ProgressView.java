/*
 * Wraps a plain ProgressBar as the whole content of a dialog with no title and a transparent
 * window background. Back presses don't close it, so it ends only through hide() or dismiss().
 */
package com.cytebex.pathanturban.photochanger.Pathan_dialogs.Utu_progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator in a borderless dialog; run() shows it.
 */
public class ProgressView {
    private final Dialog dialog;
    private final ProgressBar progressBar;

    public ProgressView(Context context) {
        progressBar = new ProgressBar(context);
        dialog = new Dialog(context);
        // Must come before setContentView, because window features can't be requested later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(progressBar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void run() {
        dialog.show();
    }

    public void hide() {
        // Hides the window but keeps the dialog, so run() can show it again; dismiss() ends it.
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
