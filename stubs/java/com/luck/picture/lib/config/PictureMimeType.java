package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType: the kind of a media type such as "image/jpeg".
 */
public final class PictureMimeType {

    /** 1 for a picture, 2 for a video, 3 for a sound (a type that isn't given counts as a picture). */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
