package com.alveren.self_diagnosis;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The host's download request for an app that targets SDK 22: such an app keeps the legacy view
 * of external storage, where a device accepts any public folder name; Robolectric's own request
 * only takes the standard names.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        return request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(dirType), subPath)));
    }
}
