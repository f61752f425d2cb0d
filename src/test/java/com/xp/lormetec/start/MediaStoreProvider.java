package com.xp.lormetec.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device's media store on the host that Robolectric provides (it has none): the "media"
 * provider that answers the app's album queries (images and videos, one row a file) from the
 * files in shared storage, indexed at each query as a phone's media scanner indexes them (folders
 * holding .nomedia are left out). An item URI (.../media/ID) answers its row. Picture sizes are
 * read from the files, a video's size and length with Debian's ffprobe.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        for (String[] t : new String[][] {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"webp", "image/webp"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}}) {
            TYPES.put(t[0], t[1]);
        }
    }

    /**
     * Registers the provider; with -Dphotos=DIR the pictures and videos of DIR are first put in
     * the album's camera folder, DCIM/Camera of shared storage.
     */
    public static void install() {
        String photos = System.getProperty("photos", "");
        File[] files = photos.isEmpty() ? null : new File(photos).listFiles();
        if (!photos.isEmpty() && files == null) {
            System.out.println("(-Dphotos: no folder " + photos + ")");
        }
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        for (File f : files == null ? new File[0] : files) {
            if (TYPES.containsKey(extension(f))) {
                try {
                    camera.mkdirs();
                    Files.copy(f.toPath(), new File(camera, f.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static String extension(File f) {
        String name = f.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPathSegments().contains("video");
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, bucket_display_name TEXT)");
            index(db, Environment.getExternalStorageDirectory(), video ? "video/" : "image/");
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                selection = "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
            }
            Cursor rows = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                copy.addRow(row);
            }
            rows.close();
            return copy;
        } finally {
            db.close();
        }
    }

    /** Adds a row for each file of the kind under DIR, in a fixed order so that ids stay. */
    private static void index(SQLiteDatabase db, File dir, String kind) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String type = TYPES.get(extension(f));
            if (f.isDirectory()) {
                index(db, f, kind);
            } else if (type != null && type.startsWith(kind)) {
                long[] size = kind.equals("video/") ? probe(f) : picture(f);
                ContentValues row = new ContentValues();
                row.put("_data", f.getAbsolutePath());
                row.put("_display_name", f.getName());
                row.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
                row.put("mime_type", type);
                row.put("_size", f.length());
                row.put("width", size[0]);
                row.put("height", size[1]);
                row.put("duration", size[2]);
                row.put("date_added", f.lastModified() / 1000);
                row.put("date_modified", f.lastModified() / 1000);
                row.put("bucket_display_name", dir.getName());
                db.insert("files", null, row);
            }
        }
    }

    private static long[] picture(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        return new long[] {Math.max(o.outWidth, 0), Math.max(o.outHeight, 0), 0};
    }

    /** Width, height and length in ms of a video, by ffprobe; zeros if it can't tell. */
    private static long[] probe(File f) {
        long[] size = new long[3];
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", f.getAbsolutePath())
                    .redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] kv = line.split("=");
                    if (kv.length == 2 && kv[1].matches("[\\d.]+")) {
                        int i = Arrays.asList("width", "height", "duration").indexOf(kv[0]);
                        if (i >= 0) {
                            size[i] = (long) (Double.parseDouble(kv[1]) * (i == 2 ? 1000 : 1));
                        }
                    }
                }
            }
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            // no ffprobe: the sizes stay 0
        }
        return size;
    }

    /**
     * MediaStore.scanFile (the system asks it when a file:// photo output is handed to a camera):
     * the item URI of the file's row, which openFile then opens.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        try (Cursor row = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] {arg}, null)) {
            if (row.moveToFirst()) {
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        row.getLong(row.getColumnIndexOrThrow("_id"))));
            }
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, null, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(row.getColumnIndexOrThrow("_data"))),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
