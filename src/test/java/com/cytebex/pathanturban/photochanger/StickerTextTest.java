/*
 * Tests the text sticker screen, which requests a text-entry dialog at start and then styles a
 * TextView preview: font, solid and gradient colour, texture, shadow, size, opacity, style and
 * saving. start() grants storage permissions and builds a fresh activity before each test, and the
 * click and tap helpers then advance the main looper 300 ms so posted work settles. Colours are
 * read by drawing the preview and then its paint onto a 64x100 bitmap, which shows a gradient or
 * texture shader at known points. The whole class runs in Robolectric's native graphics mode, so
 * text is measured and shaders are drawn by the real graphics library.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_EditTextDialog;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_StickerText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {
    /**
     * Both storage permissions, granted in start() and denied again in the save test.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Pathan_Act_StickerText screen;
    /**
     * The TextView every test inspects; its paint carries the typeface and any shader.
     */
    private TextView preview;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        screen = Robolectric.buildActivity(Pathan_Act_StickerText.class).setup().get();
        preview = screen.findViewById(R.id.path_ttextView);
    }

    /**
     * Runs main-looper tasks due within the next 300 ms of looper time.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * The item at that position must already be laid out, or findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    private void tap(int listId, int position) {
        ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * No idle follows, so the tests rely on the bar's change listener applying each value at once.
     */
    private void seek(int id, int progress) {
        ((SeekBar) screen.findViewById(id)).setProgress(progress);
    }

    private int shaderColorAt(int x, int y) {
        // Rows 0 and 99 are the top and bottom ends that the gradient checks sample.
        Bitmap canvas = Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888);
        // The preview is drawn first, as saving does, which puts its text colour's alpha in the
        // paint; the shader is then drawn with that paint.
        Canvas drawn = new Canvas(canvas);
        preview.draw(drawn);
        // drawPaint fills the whole bitmap with the paint's shader, so any point shows its colour
        // there.
        drawn.drawPaint(preview.getPaint());
        return canvas.getPixel(x, y);
    }

    // The dialog opens at start, on Add Text and on a tap on the preview, with the current text.
    @Test
    public void dialogResultSetsThePreviewAndEmptyTextLeavesIt() {
        ShadowActivity shadow = shadowOf(screen);
        // The dialog request made at creation is the first start queued for result.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Pathan_Act_EditTextDialog.class.getName(), request.getComponent().getClassName());
        // The typed text comes back under the edttext_path extra.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("edttext_path", "Hello"));
        assertEquals("Hello", preview.getText().toString());

        click(R.id.path_llAddText);
        request = shadow.getNextStartedActivityForResult().intent;
        // The next request sends the current text back to the dialog under edit_text.
        assertEquals("Hello", request.getStringExtra("edit_text"));
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("edttext_path", ""));
        // An empty result is ignored, so the preview keeps Hello.
        assertEquals("Hello", preview.getText().toString());
        preview.performClick();
        assertEquals("Hello", shadow.getNextStartedActivityForResult().intent.getStringExtra("edit_text"));
    }

    // DejaVuSansMono draws "W" and "i" equally wide, DejaVuSans does not.
    @Test
    public void fontTapSetsThatTypeface() {
        click(R.id.path_llFont);
        // The same Paint object is measured after each tap, as the TextView keeps it and changes
        // only its typeface.
        Paint paint = preview.getPaint();
        tap(R.id.path_rrecyclerViewFont, 2);
        // After position 2, "W" and "i" measure the same within 0.01, as a monospace face does.
        assertEquals(paint.measureText("W"), paint.measureText("i"), 0.01f);
        tap(R.id.path_rrecyclerViewFont, 0);
        assertNotEquals(paint.measureText("W"), paint.measureText("i"), 0.01f);
    }

    // A swatch fills the text; with the box checked the two buttons pick the gradient's ends.
    @Test
    public void solidColourThenGradientEnds() {
        // Swatch positions 2 and 4 hold red and purple; green is the gradient's second end until
        // another is picked.
        int red = Color.parseColor("#F44336"), green = Color.parseColor("#8BC34A");
        int purple = Color.parseColor("#9C27B0");
        click(R.id.path_btn_textColor);
        tap(R.id.path_rrecyclerViewColorGallery, 2);
        // Red at both row 0 and row 99 means a uniform fill.
        assertEquals(red, shaderColorAt(0, 0));
        assertEquals(red, shaderColorAt(0, 99));
        // Checking the box turns the fill into a top-to-bottom gradient from the chosen red to
        // green.
        click(R.id.path_colorCheckBox);
        assertEquals(red, shaderColorAt(0, 0));
        assertEquals(green, shaderColorAt(0, 99));
        // After the multi colour button the next swatch sets only the gradient's second end, so
        // only the bottom changes.
        click(R.id.path_btn_multiColor);
        tap(R.id.path_rrecyclerViewColorGallery, 4);
        assertEquals(red, shaderColorAt(0, 0));
        assertEquals(purple, shaderColorAt(0, 99));
    }

    // The texture list is read from Pk_bgtext/ off the UI thread; a tap loads it through Glide.
    @Test
    public void textureTapFillsTheGlyphsWithIt() throws Exception {
        click(R.id.path_llTextColor);
        RecyclerView list = screen.findViewById(R.id.path_rrecyclerViewTexturnPattern);
        // Waits up to 100 rounds for the first texture item, because the list fills from another
        // thread.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(0) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        tap(R.id.path_rrecyclerViewTexturnPattern, 0);
        // Then waits until the Glide load sets a BitmapShader on the paint.
        for (int i = 0; i < 100 && !(preview.getPaint().getShader() instanceof BitmapShader); i++) {
            Thread.sleep(20);
            idle();
        }
        String first = "Pk_bgtext/" + screen.getAssets().list("Pk_bgtext")[0];
        Bitmap texture = BitmapFactory.decodeStream(screen.getAssets().open(first));
        // Compares pixel (32, 32) of the first asset in the folder listing with the same point of
        // the shader fill.
        assertEquals(texture.getPixel(32, 32), shaderColorAt(32, 32));
    }

    // Offset = progress / 5 - 10, radius = progress / 5 (below 5 no shadow).
    @Test
    public void shadowColourOffsetAndRadiusReachThePreview() {
        click(R.id.path_llShadowColor);
        tap(R.id.path_recyclerViewShadowcolorGallery, 2);
        assertEquals(Color.parseColor("#F44336"), preview.getShadowColor());
        // Progress 100 gives an offset of 100 / 5 − 10 = 10 on both axes, and progress 37 a radius
        // of 37 / 5 = 7 in integer division.
        seek(R.id.path_shadwoXYSeekBar, 100);
        seek(R.id.path_shadowRadiosSeekBar, 37);
        assertEquals(10f, preview.getShadowDx(), 0f);
        assertEquals(10f, preview.getShadowDy(), 0f);
        assertEquals(7f, preview.getShadowRadius(), 0f);
        // Progress 0 gives an offset of −10, and radius progress 4 is below 5, so the radius is 0.
        seek(R.id.path_shadwoXYSeekBar, 0);
        seek(R.id.path_shadowRadiosSeekBar, 4);
        assertEquals(-10f, preview.getShadowDx(), 0f);
        assertEquals(0f, preview.getShadowRadius(), 0f);
    }

    // Size and opacity bars, then each style button in turn (Normal last, after Bold Italic).
    @Test
    public void sizeOpacityAndTheFourStyles() {
        click(R.id.path_llShadowColor);
        // Progress 60 becomes a size of 60 sp, hence 60 × scaledDensity pixels, and opacity 50
        // becomes alpha 0.5.
        seek(R.id.path_sseekBarTextSize, 60);
        seek(R.id.path_textOpacitySeekBar, 50);
        assertEquals(60f * screen.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);
        assertEquals(0.5f, preview.getAlpha(), 0.001f);
        click(R.id.path_llTextBoldNormal);
        // After the style button, path_textStyleLayout must be GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.path_textStyleLayout).getVisibility());
        // Each button is checked against the style it should set; Normal comes last, after Bold
        // Italic.
        int[][] styles = {{R.id.path_ttvBold, Typeface.BOLD}, {R.id.path_ttvItalic, Typeface.ITALIC},
                {R.id.path_ttvBItalic, Typeface.BOLD_ITALIC}, {R.id.path_ttvNormal, Typeface.NORMAL}};
        for (int[] style : styles) {
            click(style[0]);
            assertEquals(style[1], preview.getTypeface().getStyle());
        }
    }

    // Save writes the preview to Text_1.png and returns its path; back cancels; without the
    // storage permission a control only asks for it.
    @Test
    public void saveReturnsThePngBackCancelsAndNoPermissionOnlyAsks() {
        ShadowActivity shadow = shadowOf(screen);
        // Answers the dialog request from start with Hello before saving.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("edttext_path", "Hello"));
        click(R.id.path_iimgSave);
        // The file is Text_1.png in filesDir, and the text_path extra of the result must hold its
        // absolute path.
        File file = new File(screen.getFilesDir(), "Text_1.png");
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(file.getAbsolutePath(), shadow.getResultIntent().getStringExtra("text_path"));
        assertTrue(screen.isFinishing());
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        // The PNG's width must equal the laid-out width of the text container.
        assertEquals(screen.findViewById(R.id.path_ttextviewLayout).getWidth(), png.getWidth());

        // start() builds a new screen in place of the finished one, for the back press check.
        start();
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // With permissions denied, a fresh screen's save click only requests permission and keeps
        // the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        screen = Robolectric.buildActivity(Pathan_Act_StickerText.class).setup().get();
        click(R.id.path_iimgSave);
        assertFalse(screen.isFinishing());
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
    }
}
