/*
 * Entry screen with two buttons. My Album opens Album directly, while Start first needs storage
 * permission, then launches the system image picker. When a file path can be resolved from the
 * picked URI, it opens Pathan_Act_PhotoEditor with that path. The picker result comes back through
 * onActivityResult, matched by PICK_IMAGE.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.FilePathResolver;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.RequestCodes;
import com.cytebex.pathanturban.photochanger.R;

/**
 * Launcher: Start picks a photo from the gallery and opens the editor with its path under
 * "image_uri"; My Album opens the saved images.
 */
public class Pathan_Act_Start extends PermissionBaseActivity implements View.OnClickListener {
    private static final int PICK_IMAGE = 292;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathan_act_start);
        findViewById(R.id.path_btnStart).setOnClickListener(this);
        findViewById(R.id.path_btnMyAlbum).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not on My Album is treated as Start.
        if (v.getId() == R.id.path_btnMyAlbum) {
            startActivity(new Intent(this, Album.class));
        } else if (hasStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } else {
            // Without permission the picker is not opened; this click only asks for the
            // permission.
            requestStoragePermission(RequestCodes.STORAGE_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and results without a URI.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String path = FilePathResolver.getPath(this, data.getData());
            // A URI that resolves to no path opens nothing.
            if (path != null) {
                Intent intent = new Intent(this, Pathan_Act_PhotoEditor.class);
                intent.putExtra("image_uri", path);
                startActivity(intent);
            }
        }
    }
}
