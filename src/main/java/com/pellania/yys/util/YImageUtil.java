/*
 * Helpers for pictures: naming and creating temporary picture files, shrinking and saving pictures
 * as JPEG, drawing QR codes and uploading pictures. Files go in the external cache or files folder
 * when there is one, and in internal storage otherwise. getTempFile builds on getTempFileDir and
 * getFileName. Both upload methods build their form fields with files and post them through
 * HttpHelper.
 */
package com.pellania.yys.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture helpers: temp files, compressing, saving, QR codes and uploads (the reply's data.url
 * is the uploaded picture's address).
 */
public class YImageUtil {

    /**
     * Counter appended to file names so that names made in the same millisecond still differ; it
     * is read and raised only inside the synchronized getFileName.
     */
    private static int count;

    public static Uri geturi(Intent intent, Context context) {
        // The context is not used; the result is simply the intent's data URI.
        return intent.getData();
    }

    /** The folder for temporary pictures, ending with "/". */
    public static String getTempFileDir(Context context) {
        // getExternalCacheDir returns null when external storage is not available, and the
        // internal cache folder is used then.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return dir.getAbsolutePath() + "/temp/";
    }

    public static synchronized String getFileName() {
        // count rises by one on every call for the life of the process, so two calls in the same
        // millisecond get different _0 and _1 endings.
        return System.currentTimeMillis() + "_" + (count++);
    }

    /** The path of a new, empty temporary picture file. */
    public static String getTempFile(Context context) {
        File dir = new File(getTempFileDir(context));
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        dir.mkdirs();
        File file = new File(dir, getFileName() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            // The path is returned whether or not creating the file succeeded.
            return file.getAbsolutePath();
        }
        return file.getAbsolutePath();
    }

    /** The app's own file folder, ending with "/". */
    public static String getFileDir(Context context) {
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        return dir.getAbsolutePath() + "/";
    }

    /** Writes a copy of the picture at most 1280 pixels wide or high, as JPEG. */
    public static boolean compressPicture(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the picture's size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample is doubled until the longer side divided by it is at most 1280. A 4000 by
        // 3000 picture goes through 4000, 2000 and 1000, so the sample is 4 and the copy is about
        // 1000 by 750. If the size can't be read, outWidth and outHeight are -1 and the sample
        // stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        // Fresh options are needed because the old ones still ask for bounds only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A source that can't be decoded gives null here, so false is returned and nothing is
        // written.
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream even when compress fails; JPEG quality is 80.
        try (FileOutputStream out = new FileOutputStream(dstPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean savePic(Bitmap bitmap, String dir, String fileName) {
        // dir must end with a separator, since fileName is appended to it as plain text;
        // getFileDir and getTempFileDir both return such paths.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(dir + fileName)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            // The matrix has the requested size, so each pixel below maps to exactly one cell.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, at index y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Uploads the avatar (UP_HEADIMAGE). */
    public static void uploadImg(List<String> paths, YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.UP_HEADIMAGE, files(paths), YResultBean.class, callback);
    }

    /** Uploads pictures to url, with the given type. */
    public static void uploadImg(List<String> paths, String url, String type, YResultCallback callback) {
        Map<String, Object> params = files(paths);
        params.put("type", type);
        HttpHelper.getInstance().post(url, params, YResultBean.class, callback);
    }

    private static Map<String, Object> files(List<String> paths) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < paths.size(); i++) {
            // Field names run file, file1, file2 and so on: three paths give file, file1 and
            // file2.
            params.put(i == 0 ? "file" : "file" + i, new File(paths.get(i)));
        }
        return params;
    }
}
