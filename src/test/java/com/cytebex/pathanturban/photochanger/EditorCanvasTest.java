/*
 * Robolectric tests of the photo editor's drawing layers, run under native graphics so that pixels
 * read back are real. startEditor sets a GL ES version on the device configuration, writes an
 * 80x60 grey JPEG and starts the editor on its path. pump alternates short sleeps, which let
 * background threads finish, with main-looper idling that also advances the clock. Tests drive the
 * editor through its buttons, feed activity results with receiveResult, send one-pointer touches
 * with touch, and check drawing with pixel, which renders a view into a bitmap.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_EditTextDialog;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_PhotoEditor;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_StickerText;
import com.cytebex.pathanturban.photochanger.Pathan_dragSnapView.DragSnapView;
import com.cytebex.pathanturban.photochanger.stickerview.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Stickers, text stickers, snap text and the magic brush on the editor's canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCanvasTest {
    private Pathan_Act_PhotoEditor editor;

    @Before
    public void startEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        // The version is set before the activity is built, so it is already in place while the
        // editor starts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        String photo = writeImage("photo.jpg", Bitmap.CompressFormat.JPEG, Color.GRAY);
        editor = Robolectric.buildActivity(Pathan_Act_PhotoEditor.class,
                new Intent(app, Pathan_Act_PhotoEditor.class).putExtra("image_uri", photo)).setup().get();
        pump(20);
    }

    private static String writeImage(String name, Bitmap.CompressFormat format, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** Lets background loads finish and runs what they post (and due frames) on the main looper. */
    private static void pump(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            // idleFor advances the main looper's clock by 20 ms per round, so delayed messages and
            // frame callbacks due by then also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with one pointer and no meta state; the event is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int pixel(View view, int x, int y) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void clickItem(RecyclerView list, int position) {
        // Layout gives the list child views; without them the holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private ViewGroup stickerLayer() {
        return (ViewGroup) editor.findViewById(R.id.path_iimg_sticker_edit);
    }

    @Test
    public void stickerFromChosenPackIsAddedAndItsDeleteCornerRemovesIt() throws Exception {
        editor.findViewById(R.id.path_lllStickerButton).performClick();
        pump(10);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.path_rrecyclerViewEmojie);
        // The packs are listed off the main thread at start (the grid's first list is the last).
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) pump(1);
        // Emoji13 picks pack 3, so the grid switches to that pack before its first item is tapped.
        dialog.findViewById(R.id.path_lllEmoji13).performClick();
        clickItem(grid, 0);
        // The sticker appears asynchronously, so this waits up to 100 pump rounds for it, then 5
        // more for layout and drawing.
        for (int i = 0; i < 100 && stickerLayer().getChildCount() == 0; i++) pump(1);
        pump(5);
        StickerView sticker = (StickerView) stickerLayer().getChildAt(0);
        int w = sticker.getWidth(), h = sticker.getHeight();
        // Pack 3's stickers are blue (pack 1's are red), drawn centred at their own size (64 px).
        assertEquals(Color.BLUE, pixel(sticker, w / 2, h / 2));
        assertFalse(dialog.isShowing());
        // A touch beside the sticker is left to the views below.
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));
        // At scale 1, a 64 px sticker's top-left corner sits at ((w - 64) / 2, (h - 64) / 2), the
        // centre of the delete circle, so a down and up there is a tap on it.
        touch(sticker, MotionEvent.ACTION_DOWN, (w - 64) / 2f, (h - 64) / 2f);
        touch(sticker, MotionEvent.ACTION_UP, (w - 64) / 2f, (h - 64) / 2f);
        assertEquals(0, stickerLayer().getChildCount());
        // Reopened, the grid shows pack 1 again, and a tap adds the sticker it shows.
        editor.findViewById(R.id.path_lllStickerButton).performClick();
        pump(10);
        clickItem((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.path_rrecyclerViewEmojie), 0);
        for (int i = 0; i < 100 && stickerLayer().getChildCount() == 0; i++) pump(1);
        pump(5);
        sticker = (StickerView) stickerLayer().getChildAt(0);
        assertEquals(Color.RED, pixel(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void textStickerResultAddsASticker() throws Exception {
        editor.findViewById(R.id.path_lllTextButton).performClick();
        // The text button starts Pathan_Act_StickerText for a result instead of adding anything
        // itself.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Pathan_Act_StickerText.class.getName(), started.intent.getComponent().getClassName());
        String png = writeImage("Text_1.png", Bitmap.CompressFormat.PNG, Color.GREEN);
        // receiveResult calls the editor's onActivityResult directly, so the sticker exists as
        // soon as this returns.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("text_path", png));
        assertEquals(1, stickerLayer().getChildCount());
        assertTrue(stickerLayer().getChildAt(0) instanceof StickerView);
    }

    @Test
    public void snapTextShowsTheResultTextAndItsConfirmedDeleteRemovesIt() throws Exception {
        DragSnapView snap = (DragSnapView) editor.findViewById(R.id.path_ddrag_snap_view);
        editor.findViewById(R.id.path_lllTagPic).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Pathan_Act_EditTextDialog.class.getName(), started.intent.getComponent().getClassName());
        // Hello comes back as if typed in the text dialog, and the snap view shows it as its first
        // child.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("edttext_path", "Hello"));
        pump(5);
        assertEquals(View.VISIBLE, snap.getVisibility());
        TextView text = (TextView) snap.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        float x = text.getLeft() + text.getWidth() / 2f, y = text.getTop() + text.getHeight() / 2f;
        // A tap edits: the text dialog opens with the snap text.
        touch(snap, MotionEvent.ACTION_DOWN, x, y);
        touch(snap, MotionEvent.ACTION_UP, x, y);
        started = shadowOf(editor).getNextStartedActivityForResult();
        // Tapping the text reopens the text dialog with request code 555 and the current text.
        assertEquals(555, started.requestCode);
        assertEquals("Hello", started.intent.getStringExtra("edit_text"));
        // A long press asks to delete; confirming removes the text.
        touch(snap, MotionEvent.ACTION_DOWN, x, y);
        // Holding the down for one simulated second passes the long-press timeout, so the up ends
        // a long press rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(snap, MotionEvent.ACTION_UP, x, y);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(5);
        assertEquals(0, snap.getChildCount());
        assertTrue(snap.getVisibility() != View.VISIBLE);
        // A later result shows a snap text again.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("edttext_path", "Again"));
        assertEquals(View.VISIBLE, snap.getVisibility());
        assertEquals("Again", ((TextView) snap.getChildAt(0)).getText().toString());
    }

    @Test
    public void brushStrokeMarksTheOverlayUndoAndDeleteRemoveStrokes() throws Exception {
        View overlay = editor.findViewById(R.id.path_mmagicburshOverlay);
        RecyclerView brushes = (RecyclerView) editor.findViewById(R.id.path_rrecyclerViewMagicBursh);
        editor.findViewById(R.id.path_lllMagicBurshButton).performClick();
        // The brush list fills asynchronously after the button opens it, so the test waits for its
        // adapter.
        for (int i = 0; i < 100 && brushes.getAdapter() == null; i++) pump(1);
        // Before a brush is picked, touches pass through the overlay.
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0)));
        clickItem(brushes, 0);
        // The 40 rounds give the picked brush time to load before drawing.
        pump(40);
        // (60, 40) lies on the stroke's path from (40, 40) to (80, 40), so it must be transparent
        // before the stroke and red after it.
        assertEquals(0, Color.alpha(pixel(overlay, 60, 40)));
        stroke(overlay);
        assertEquals(Color.RED, pixel(overlay, 60, 40));
        editor.findViewById(R.id.path_llayMagicBrushUndo).performClick();
        // Undo drops the only stroke, leaving the point transparent; Delete then clears both of
        // the next two strokes at once.
        assertEquals(0, Color.alpha(pixel(overlay, 60, 40)));
        stroke(overlay);
        stroke(overlay);
        editor.findViewById(R.id.path_llayMagicBrushDelete).performClick();
        assertEquals(0, Color.alpha(pixel(overlay, 60, 40)));
        // Done turns drawing off again.
        editor.findViewById(R.id.path_llayMagicBrushDone).performClick();
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0)));
    }

    private static void stroke(View overlay) {
        // A down, one move and an up draw a horizontal stroke along y 40.
        touch(overlay, MotionEvent.ACTION_DOWN, 40, 40);
        touch(overlay, MotionEvent.ACTION_MOVE, 80, 40);
        touch(overlay, MotionEvent.ACTION_UP, 80, 40);
    }
}
