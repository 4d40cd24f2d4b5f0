// Stand-in for PictureSelector (com.luck.picture.lib): finds the device's media, first through MediaStore,
// else by walking the shared storage folders (DCIM, Pictures, Movies, Download, ...).
package com.luck.picture.lib.model;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike PictureSelector's own LocalMediaLoader, which is built for an activity and passes grouped
 * media folders to a listener from a background loader, this stub's static load runs its
 * MediaStore query or folder walk on the calling thread and returns one flat list.
 */
public final class LocalMediaLoader {

    private static final int MAX_DEPTH = 4;

    private LocalMediaLoader() {
    }

    /** Media of the given kind (PictureConfig.TYPE_ALL/IMAGE/VIDEO), newest first. */
    public static List<LocalMedia> load(Context context, int mimeType, boolean includeGif) {
        List<LocalMedia> result = queryMediaStore(context, mimeType, includeGif);
        if (result.isEmpty()) {
            result = scanFolders(context, mimeType, includeGif);
        }
        return result;
    }

    private static boolean accepts(int mimeType, boolean includeGif, String pictureType) {
        if (pictureType == null) {
            return false;
        }
        if (!includeGif && PictureMimeType.isGif(pictureType)) {
            return false;
        }
        int kind = PictureMimeType.isPictureType(pictureType);
        switch (mimeType) {
            case PictureConfig.TYPE_IMAGE:
                return kind == PictureConfig.TYPE_IMAGE;
            case PictureConfig.TYPE_VIDEO:
                return kind == PictureConfig.TYPE_VIDEO;
            case PictureConfig.TYPE_AUDIO:
                return kind == PictureConfig.TYPE_AUDIO;
            default:
                return kind == PictureConfig.TYPE_IMAGE || kind == PictureConfig.TYPE_VIDEO;
        }
    }

    private static List<LocalMedia> queryMediaStore(Context context, int mimeType, boolean includeGif) {
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                "duration",
                MediaStore.MediaColumns.SIZE};
        String selection;
        switch (mimeType) {
            case PictureConfig.TYPE_IMAGE:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                break;
            case PictureConfig.TYPE_VIDEO:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
            case PictureConfig.TYPE_AUDIO:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
                break;
            default:
                selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
                break;
        }
        selection += " AND " + MediaStore.MediaColumns.SIZE + ">0";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                String type = cursor.getString(2);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                if (type == null) {
                    type = PictureMimeType.fromFileName(path);
                }
                if (!accepts(mimeType, includeGif, type)) {
                    continue;
                }
                LocalMedia media = new LocalMedia(path, cursor.getLong(5), PictureMimeType.isPictureType(type), type);
                media.setWidth(cursor.getInt(3));
                media.setHeight(cursor.getInt(4));
                media.setSize(cursor.getLong(6));
                result.add(media);
            }
        } catch (RuntimeException e) {
            // No MediaStore provider or no read permission: fall back to the folder walk.
            result.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static List<LocalMedia> scanFolders(Context context, int mimeType, boolean includeGif) {
        Set<File> roots = new LinkedHashSet<>();
        String[] dirs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_DOWNLOADS};
        for (String dir : dirs) {
            roots.add(Environment.getExternalStoragePublicDirectory(dir));
        }
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            roots.add(external);
        }
        final Map<String, File> found = new HashMap<>();
        for (File root : roots) {
            walk(root, 0, found, mimeType, includeGif);
        }
        List<File> files = new ArrayList<>(found.values());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            String type = PictureMimeType.fromFileName(file.getName());
            int kind = PictureMimeType.isPictureType(type);
            LocalMedia media = new LocalMedia(file.getAbsolutePath(), kind == PictureConfig.TYPE_IMAGE ? 0 : readDuration(file), kind, type);
            media.setSize(file.length());
            result.add(media);
        }
        return result;
    }

    private static void walk(File dir, int depth, Map<String, File> found, int mimeType, boolean includeGif) {
        if (dir == null || depth > MAX_DEPTH || !dir.isDirectory() || dir.getName().startsWith(".")) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Top-level external storage: only the shared media folders were asked for, and
                // Android/ holds other apps' private data.
                if (!"Android".equals(child.getName())) {
                    walk(child, depth + 1, found, mimeType, includeGif);
                }
            } else if (child.length() > 0 && accepts(mimeType, includeGif, PictureMimeType.fromFileName(child.getName()))) {
                found.put(child.getAbsolutePath(), child);
            }
        }
    }

    private static long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
