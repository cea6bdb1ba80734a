/*
 * Common base activity that gives each screen a Handler and the storage permission helpers.
 * hasStoragePermission checks only the write permission, while requestStoragePermission asks for
 * read and write together.
 */
package com.cytebex.pathanturban.photochanger.Pathan_Activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: a main-thread handler and the storage permission check and request.
 */
public class PermissionBaseActivity extends AppCompatActivity {
    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread.
     */
    protected final Handler handler = new Handler();

    public Activity getHostContext() {
        return this;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
