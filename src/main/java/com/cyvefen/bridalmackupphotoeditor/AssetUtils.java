package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where backgrounds and stickers come from: the app's assets, or files downloaded into its
 * storage.
 */
public class AssetUtils {

    // background members

    /** The bundled backgrounds: one asset entry per file in assets/Background, named by file. */
    public static List<Background> getLocalBackgrounds(Context context) {
        List<Background> backgrounds = new ArrayList<>();
        try {
            for (String name : context.getAssets().list("Background")) {
                backgrounds.add(new Background(name, "Background/" + name, "Background/" + name, true));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backgrounds;
    }

    /**
     * The entries of one folder of the country JSON, whose keys are folder names and whose values
     * are arrays of {"name", "full", "thumb"} objects. An unknown folder gives an empty list.
     */
    public static List<Background> getRemoteBackgrounds(String json, String folder) {
        List<Background> backgrounds = new ArrayList<>();
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(json, JsonObject.class);
        if (object != null && object.has(folder)) {
            backgrounds.addAll(Arrays.asList(gson.fromJson(object.get(folder), Background[].class)));
        }
        return backgrounds;
    }

    /** The shared place for downloads: the "Free Style" folder, which loadBackground reads it as. */
    public static String getBackgroundPath(Context context, Background background) {
        return getBackgroundPathInFolder(context, Constants.FREE_STYLE, background.getName());
    }

    /** Where a background downloaded in a folder is kept: <files dir>/backgrounds/<folder>/<name>. */
    public static String getBackgroundPathInFolder(Context context, String folder, String name) {
        return new File(new File(new File(context.getFilesDir(), "backgrounds"), folder), name).getAbsolutePath();
    }

    public static boolean isBackgroundDownloaded(Context context, Background background) {
        return new File(getBackgroundPath(context, background)).exists();
    }

    public static boolean isBackgroundDownloadedInFolder(Context context, String folder, String name) {
        return new File(getBackgroundPathInFolder(context, folder, name)).exists();
    }

    /** Fetches background.getFull() (a URL) to getBackgroundPathInFolder; see download. */
    public static void downloadBackground(Activity activity, String folder, Background background,
                                          EditorCallback callback) {
        download(activity, background.getFull(),
                new File(getBackgroundPathInFolder(activity, folder, background.getName())), callback);
    }

    // sticker members

    /** Where a downloaded sticker is kept: <files dir>/stickers/<icon name>. */
    public static String getStickerPath(Context context, StickerIcon icon) {
        return new File(new File(context.getFilesDir(), "stickers"), icon.getName()).getAbsolutePath();
    }

    public static boolean isIconAvailable(Context context, StickerIcon icon) {
        return new File(getStickerPath(context, icon)).exists();
    }

    /** Fetches the icon's full image (a URL) to getStickerPath; see download. */
    public static void downloadIcon(Activity activity, StickerIcon icon, EditorCallback callback) {
        download(activity, icon.getFull(), new File(getStickerPath(activity, icon)), callback);
    }

    /** Counts, by name, how often a downloaded sticker has been shown. */
    public static void recordUsage(Context context, StickerIcon icon) {
        SharedPreferences prefs = context.getSharedPreferences("sticker_usage", Context.MODE_PRIVATE);
        prefs.edit().putInt(icon.getName(), prefs.getInt(icon.getName(), 0) + 1).apply();
    }

    /**
     * Fetches url to file on its own thread. The callback hears onStart as the fetch starts,
     * onProgress with the percent done, then onComplete once the file is in place, all on the
     * UI thread. A failed fetch leaves no file and reports onResult(true, message) instead.
     */
    private static void download(final Activity activity, final String url, final File file,
                                 final EditorCallback callback) {
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                String error = null;
                try {
                    file.getParentFile().mkdirs();
                    URLConnection connection = new URL(url).openConnection();
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                reportProgress(activity, callback, (int) (done * 100 / total));
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    if (!part.renameTo(file)) {
                        error = "cannot write " + file;
                    }
                } catch (IOException e) {
                    error = e.toString();
                }
                part.delete();
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onProgress(100);
                            callback.onComplete();
                        } else {
                            callback.onResult(true, message);
                        }
                    }
                });
            }
        }.start();
    }

    private static void reportProgress(Activity activity, final EditorCallback callback, final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(percent);
            }
        });
    }
}
