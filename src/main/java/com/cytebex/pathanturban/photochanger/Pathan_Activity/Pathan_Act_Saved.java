/*
 * Displays a saved image under a toolbar whose back arrow acts like the system Back key; the image
 * file is read from the path of the "URI" extra.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytebex.pathanturban.photochanger.R;

/**
 * Shows the image just saved by the editor, named by the extra "URI" (a file URI).
 */
public class Pathan_Act_Saved extends PermissionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathan_act_saved);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        // Blanks the action bar title so only the toolbar's own title text shows.
        setTitle("");
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.path_ttxtTitle);
        titleTextView.setText(R.string.saved_title);
        toolbar.setNavigationIcon(R.drawable.pathnback_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.path_iimgSaved);
        // Decodes the file at full size; a file that doesn't decode gives a null bitmap and an
        // empty view.
        imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("URI")).getPath()));
    }
}
