/*
 * Builds and starts the intents for getting an avatar. Camera capture and crop write into new
 * files in the external cache directory and return those files' uris, so the caller can keep them
 * until onActivityResult; a gallery pick's uri comes back in the result data. The Fragment and
 * Activity overloads differ only in which one starts the activity, and that decides where the
 * result is delivered. The shared instance holds no state.
 */
package com.garravex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Takes an avatar from the camera or the gallery and has it cropped square. The results come back
 * to onActivityResult with the request codes 1 (gallery), 3 (camera) and 2 (cropped).
 */
public class CropPicture {

    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_CAMERA = 3;

    private static final CropPicture INSTANCE = new CropPicture();

    public static CropPicture getInstance() {
        return INSTANCE;
    }

    private Uri newPictureUri(File dir) {
        // Creates the cache directory when it is missing; the millisecond time in the name gives
        // each capture or crop its own file.
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg"));
    }

    private Intent cameraIntent(Uri uri) {
        // EXTRA_OUTPUT makes the camera save the full picture to uri rather than return a
        // thumbnail.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    private Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    private Intent cropIntent(Uri source, Uri output) {
        // Asks for a 1:1 crop scaled to 300x300; return-data false means the image is written to
        // output rather than passed back as a bitmap in the result.
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Opens the camera; the picture goes to the returned uri.
     */
    public Uri selectCamera(Fragment fragment) {
        // The caller keeps this uri to find the picture when REQUEST_CAMERA comes back.
        Uri uri = newPictureUri(fragment.getContext().getExternalCacheDir());
        fragment.startActivityForResult(cameraIntent(uri), REQUEST_CAMERA);
        return uri;
    }

    public Uri selectCamera(Activity activity) {
        Uri uri = newPictureUri(activity.getExternalCacheDir());
        activity.startActivityForResult(cameraIntent(uri), REQUEST_CAMERA);
        return uri;
    }

    public void selectPicture(Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    public void selectPicture(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /**
     * Crops a picture square; the cropped one goes to the returned uri.
     */
    public Uri cropPicture(Fragment fragment, Uri source) {
        // Output goes to a new file, so the source picture stays as it is.
        Uri output = newPictureUri(fragment.getContext().getExternalCacheDir());
        fragment.startActivityForResult(cropIntent(source, output), REQUEST_CROP);
        return output;
    }

    public Uri cropPicture(Activity activity, Uri source) {
        Uri output = newPictureUri(activity.getExternalCacheDir());
        activity.startActivityForResult(cropIntent(source, output), REQUEST_CROP);
        return output;
    }
}
