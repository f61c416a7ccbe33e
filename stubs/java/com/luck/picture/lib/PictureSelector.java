package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector: picks pictures (or videos, sounds) on the device through the
 * system's own picker and camera, and reads the answer back into LocalMedia; previews open in the
 * system's viewer.
 */
public class PictureSelector {

    private static Context appContext;
    /** Where the last photo asked of the camera is written. */
    static File cameraFile;

    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /**
     * The theme is ignored here, while PictureSelector applies it to its own picker screens.
     */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    public void openExternalPreview(int position, String directoryPath, List<LocalMedia> medias) {
        // Only the item at position is shown, in the system's viewer, and directoryPath is
        // ignored, unlike PictureSelector, whose own preview pages through all the medias starting
        // at position.
        view(medias.get(position).getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        context().startActivity(intent);
    }

    /** What the system's picker or camera handed back, as LocalMedia (empty if nothing). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        // Each result gets a duration of 0, with width and height left unset, unlike
        // PictureSelector, whose videos and sounds carry their real duration.
        List<LocalMedia> result = new ArrayList<>();
        if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
            result.add(media(cameraFile.getPath(), "image/jpeg", 0));
            cameraFile = null;
            return result;
        }
        for (Uri uri : uris) {
            String type = appContext.getContentResolver().getType(uri);
            String path = path(uri);
            if (path != null) {
                result.add(media(path, type, result.size()));
            }
        }
        return result;
    }

    private static LocalMedia media(String path, String type, int position) {
        LocalMedia media = new LocalMedia(path, 0, true, position, position + 1, PictureMimeType.pictureToVideo(type));
        media.setPictureType(type != null ? type : "image/jpeg");
        return media;
    }

    /** The file of a picked item: its own path, or a copy in the cache where it has none. */
    private static String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = appContext.getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).isFile()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            // no file path column: copied below
        }
        File dir = new File(appContext.getCacheDir(), "picture");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
