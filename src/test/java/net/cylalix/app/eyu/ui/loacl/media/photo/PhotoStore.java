package net.cylalix.app.eyu.ui.loacl.media.photo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's MediaStore for tests (the host has none): the rows the test puts in, answered in
 * the order put, images or videos as the address asks. photo() writes a user's photo to external
 * storage and adds its row, video() a video.
 */
public class PhotoStore extends ContentProvider {
    private static final List<ContentValues> rows = new ArrayList<>();

    /** An empty store, registered for the "media" authority; reading storage is allowed. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A photo of the folder, added at the time (seconds); its path. */
    public static String photo(String folder, String name, long added) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media._ID, rows.size() + 1);
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.DATE_ADDED, added);
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        row.put("kind", "images");
        rows.add(row);
        return file.getPath();
    }

    /** A video of the folder (its bytes as given), added at the time (seconds); its path. */
    public static String video(String folder, String name, long added, byte[] bytes) throws Exception {
        String path = photo(folder, name, added);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
        rows.get(rows.size() - 1).put("kind", "video");
        return path;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (!uri.getPathSegments().contains(row.getAsString("kind"))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
