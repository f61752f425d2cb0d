package com.xp.lormetec.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

/**
 * File input and output behind AppFileDirs: copies, deletes, sizes, text, bytes, serialized
 * objects, md5 and media-scanner calls. Failures are logged and reported by the return value.
 */
public class FileUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /** The shared external storage root, or null when it is not mounted. */
    public static File getExternalStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies src to dst, creating dst's folder. False when src is missing or the copy fails. */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return writeStream(in, new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    /** Writes the stream to dir/fileName, creating dir. The stream is closed. */
    public static boolean writeStreamToFile(InputStream in, String fileName, String dir) {
        if (in == null || fileName == null || dir == null) {
            close(in);
            return false;
        }
        try {
            return writeStream(in, new File(dir, fileName));
        } finally {
            close(in);
        }
    }

    private static boolean writeStream(InputStream in, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        if (path == null || bytes == null) {
            return false;
        }
        return writeStream(new java.io.ByteArrayInputStream(bytes), new File(path));
    }

    /** Writes text (UTF-8) to path, replacing the file. */
    public static boolean writeText(String path, String text) {
        if (path == null || text == null) {
            return false;
        }
        try {
            return writeBytes(path, text.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole file as UTF-8 text, or null when it cannot be read. */
    public static String readTextFile(String path) {
        byte[] bytes = readBytes(path);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readBytes(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean saveObject(String path, Serializable object) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static Object readObject(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(path);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(fileIn);
        }
    }

    /** Deletes one file; folders are left alone. */
    public static boolean deleteSingleFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            deleteRecursively(file);
        }
        return file.delete();
    }

    /** Deletes everything inside dir; dir itself stays. */
    public static void deleteRecursively(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteRecursively(f);
            }
            f.delete();
        }
    }

    /** The size of a file, or the total size of the files under a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }

    public static long getFileLength(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        return path == null ? null : decodeBitmap(new File(path), options);
    }

    public static Bitmap decodeBitmap(File file, BitmapFactory.Options options) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decodes a GIF as a Movie; the stream is buffered so the decoder can mark and reset it. */
    public static Movie loadMovie(InputStream in, File cachePath) throws IOException {
        if (in == null) {
            return null;
        }
        Movie movie = Movie.decodeStream(new BufferedInputStream(in, 16 * 1024));
        if (movie == null && cachePath != null && cachePath.isFile()) {
            movie = Movie.decodeFile(cachePath.getAbsolutePath());
        }
        return movie;
    }

    /** Lowercase hex md5 of the file content, or "" when it cannot be read. */
    public static String computeMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /** The md5 of the file at path, or "" when path is null or unreadable. */
    public static String computeMd5ForPath(String path) {
        return path == null ? "" : computeMd5(new File(path));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Little-endian unsigned value of the bytes, as GIF stores its numbers. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return value;
        }
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** Tells the media scanner about a picture so it shows in the gallery. */
    public static void scanFile(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /** Adds a saved video to the media store through the scanner. */
    public static void scanVideoFile(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{"video/mp4"}, null);
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
