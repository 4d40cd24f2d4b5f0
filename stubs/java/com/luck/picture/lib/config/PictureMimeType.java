// Stand-in for PictureSelector (com.luck.picture.lib): media kinds (all/image/video/audio) and MIME helpers.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    public static boolean isImage(String pictureType) {
        return pictureType != null && pictureType.startsWith("image");
    }

    public static boolean isGif(String pictureType) {
        return "image/gif".equals(pictureType) || "image/GIF".equals(pictureType);
    }

    /** Media kind (TYPE_IMAGE/TYPE_VIDEO/TYPE_AUDIO) of a MIME type. */
    public static int isPictureType(String pictureType) {
        if (pictureType == null) {
            return PictureConfig.TYPE_IMAGE;
        }
        if (pictureType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (pictureType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    /** MIME type guessed from a file name, or null for files that are not media. */
    public static String fromFileName(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gp";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            case "avi":
                return "video/avi";
            case "mov":
                return "video/quicktime";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "amr":
                return "audio/amr";
            default:
                return null;
        }
    }
}
