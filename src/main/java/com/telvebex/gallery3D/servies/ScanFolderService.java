/*
 * Starts a media scan of the external storage root and stops itself at once.
 */
package com.telvebex.gallery3D.servies;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.IBinder;

/**
 * Asks the media scanner to scan external storage, then stops.
 */
public class ScanFolderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().getPath()}, null, null);
        // scanFile returns before the scan ends and is given no callback, so the service stops
        // without waiting.
        stopSelf();
        return START_NOT_STICKY;
    }
}
