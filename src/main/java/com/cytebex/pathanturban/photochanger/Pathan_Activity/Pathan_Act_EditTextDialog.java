/*
 * Hosts one non-cancelable AlertDialog with a single text field as its only content: the window
 * fills the screen and the action bar is hidden. The field starts with the optional incoming text.
 * OK returns the typed text under "edttext_path" with RESULT_OK, while Cancel sets no result, so
 * the caller gets the activity's default canceled result. Whichever button closes the dialog, the
 * dismiss listener finishes the activity, so the activity never outlives its dialog.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.AppUtils;
import com.cytebex.pathanturban.photochanger.R;

public class Pathan_Act_EditTextDialog extends PermissionBaseActivity {
    private AlertDialog dialog;
    /**
     * Defaults to empty so the field opens blank when no extra is passed.
     */
    String initialText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathan_act_edit_text_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // The "edit_text" extra is optional (without it the field opens empty); it is read before
        // the dialog is built, which puts it in the field.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("edit_text")) {
                    initialText = getIntent().getExtras().getString("edit_text");
                }
            }
        }
        showEditDialog();
    }

    /**
     * Does nothing when there is no dialog; otherwise it dismisses the dialog if shown, cancels it
     * and drops the reference, so showEditDialog can build a fresh dialog without stacking two.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    public void showEditDialog() {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getHostContext()));
            builder.setTitle(R.string.enter_text);
            // Back and outside taps cannot close it, so only the two buttons end the dialog and,
            // through the dismiss listener, the activity.
            builder.setCancelable(false);
            final EditText input = new EditText(getHostContext());
            input.setHint(getString(R.string.enter_your_text));
            input.setText(initialText);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        System.out.println("" + e.toString());
                        return;
                    }
                    String m_Text = input.getText().toString();
                    Intent dataToReturn = new Intent();
                    dataToReturn.putExtra("edttext_path", m_Text);
                    setResult(Activity.RESULT_OK, dataToReturn);

                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        System.out.println("" + e.toString());
                    }
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog = builder.create();
            dialog.show();
            // The buttons are looked up after show, since getButton returns them only once the
            // dialog has been created; Cancel gets the primary color and OK gets light gray.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

}
