/*
 * Robolectric test that builds Pathan_Act_EditTextDialog twice from one intent, takes the dialog
 * it shows from ShadowDialog, and presses OK the first time and Cancel the second.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditTextDialogTest {

    // The field shows "edit_text"; OK returns the typed text with RESULT_OK, Cancel returns
    // RESULT_CANCELED and no text; either closes the screen.
    @Test
    public void showsTheExtraAndReturnsTheTextOnOkOnly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pathan_Act_EditTextDialog.class)
                .putExtra("edit_text", "Hello");
        Activity screen = Robolectric.buildActivity(Pathan_Act_EditTextDialog.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditText is the first child of the AlertDialog's custom-view frame, so the screen
        // must set it as the dialog's view.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("Hello", field.getText().toString());
        field.setText("World");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the button handler posted before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The typed text comes back under a different key, edttext_path, not edit_text.
        assertEquals("World", shadowOf(screen).getResultIntent().getStringExtra("edttext_path"));
        assertTrue(screen.isFinishing());

        // A fresh activity shows its own dialog, which then becomes the latest one.
        screen = Robolectric.buildActivity(Pathan_Act_EditTextDialog.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Cancel sets only the result code and no result data.
        assertNull(shadowOf(screen).getResultIntent());
        assertTrue(screen.isFinishing());
    }
}
