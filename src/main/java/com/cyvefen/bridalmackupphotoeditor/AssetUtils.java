package com.cyvefen.bridalmackupphotoeditor;

/**
 * Where backgrounds and stickers come from: the app's assets, or files downloaded into its
 * storage.
 */
public class AssetUtils {

    // background members

    /** The bundled backgrounds: one asset entry per file in assets/Background, named by file. */
    public static java.util.List<Background> getLocalBackgrounds(android.content.Context context) {
        java.util.List<Background> backgrounds = new java.util.ArrayList<>();
        try {
            for (String name : context.getAssets().list("Background")) {
                backgrounds.add(new Background(name, "Background/" + name, "Background/" + name, true));
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return backgrounds;
    }

    /**
     * The entries of one folder of the country JSON, whose keys are folder names and whose values
     * are arrays of {"name", "full", "thumb"} objects. An unknown folder gives an empty list.
     */
    public static java.util.List<Background> getRemoteBackgrounds(String json, String folder) {
        java.util.List<Background> backgrounds = new java.util.ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.google.gson.JsonObject object = gson.fromJson(json, com.google.gson.JsonObject.class);
        if (object != null && object.has(folder)) {
            backgrounds.addAll(java.util.Arrays.asList(gson.fromJson(object.get(folder), Background[].class)));
        }
        return backgrounds;
    }

    /** The shared place for downloads: the "Free Style" folder, which loadBackground reads it as. */
    public static String getBackgroundPath(android.content.Context context, Background background) {
        return getBackgroundPathInFolder(context, Constants.FREE_STYLE, background.getName());
    }

    /** Where a background downloaded in a folder is kept: <files dir>/backgrounds/<folder>/<name>. */
    public static String getBackgroundPathInFolder(android.content.Context context, String folder, String name) {
        return new java.io.File(new java.io.File(new java.io.File(context.getFilesDir(), "backgrounds"), folder), name)
                .getAbsolutePath();
    }

    public static boolean isBackgroundDownloaded(android.content.Context context, Background background) {
        return new java.io.File(getBackgroundPath(context, background)).exists();
    }

    public static boolean isBackgroundDownloadedInFolder(android.content.Context context, String folder, String name) {
        return new java.io.File(getBackgroundPathInFolder(context, folder, name)).exists();
    }

    /**
     * Fetches background.getFull() (a URL) to getBackgroundPathInFolder on its own thread. The
     * callback hears onDone as the fetch starts, onColorSelected with the percent done, then
     * onCancel once the file is in place, all on the UI thread. A failed fetch leaves no file and
     * reports onResult(true, message) instead of onCancel.
     */
    public static void downloadBackground(final android.app.Activity activity, final String folder,
                                          final Background background, final EditorCallback callback) {
        callback.onDone();
        new Thread() {
            @Override
            public void run() {
                java.io.File file = new java.io.File(getBackgroundPathInFolder(activity, folder, background.getName()));
                java.io.File part = new java.io.File(file.getPath() + ".part");
                String error = null;
                try {
                    file.getParentFile().mkdirs();
                    java.net.URLConnection connection = new java.net.URL(background.getFull()).openConnection();
                    long total = connection.getContentLength();
                    java.io.InputStream in = connection.getInputStream();
                    java.io.OutputStream out = new java.io.FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onColorSelected(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    if (!part.renameTo(file)) {
                        error = "cannot write " + file;
                    }
                } catch (java.io.IOException e) {
                    error = e.toString();
                }
                part.delete();
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onColorSelected(100);
                            callback.onCancel();
                        } else {
                            callback.onResult(true, message);
                        }
                    }
                });
            }
        }.start();
    }

    // sticker members

    /** Where a downloaded sticker is kept: <files dir>/stickers/<icon name>. */
    public static String getStickerPath(android.content.Context context, StickerIcon icon) {
        return new java.io.File(new java.io.File(context.getFilesDir(), "stickers"), icon.getName())
                .getAbsolutePath();
    }

    public static boolean isIconAvailable(android.content.Context context, StickerIcon icon) {
        return new java.io.File(getStickerPath(context, icon)).exists();
    }

    /**
     * Fetches the icon's full image (a URL) to getStickerPath on its own thread. The callback
     * hears onDone as the fetch starts, onColorSelected with the percent done, then onCancel once
     * the file is in place, all on the UI thread. A failed fetch leaves no file and reports
     * onResult(true, message) instead of onCancel.
     */
    public static void downloadIcon(final android.app.Activity activity, final StickerIcon icon,
                                    final EditorCallback callback) {
        callback.onDone();
        new Thread() {
            @Override
            public void run() {
                java.io.File file = new java.io.File(getStickerPath(activity, icon));
                java.io.File part = new java.io.File(file.getPath() + ".part");
                String error = null;
                try {
                    file.getParentFile().mkdirs();
                    java.net.URLConnection connection = new java.net.URL(icon.getFull()).openConnection();
                    long total = connection.getContentLength();
                    java.io.InputStream in = connection.getInputStream();
                    java.io.OutputStream out = new java.io.FileOutputStream(part);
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
                } catch (java.io.IOException e) {
                    error = e.toString();
                }
                part.delete();
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onColorSelected(100);
                            callback.onCancel();
                        } else {
                            callback.onResult(true, message);
                        }
                    }
                });
            }
        }.start();
    }

    private static void reportProgress(android.app.Activity activity, final EditorCallback callback,
                                       final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onColorSelected(percent);
            }
        });
    }

    /** Counts, by name, how often a downloaded sticker has been shown. */
    public static void recordUsage(android.content.Context context, StickerIcon icon) {
        android.content.SharedPreferences prefs =
                context.getSharedPreferences("sticker_usage", android.content.Context.MODE_PRIVATE);
        prefs.edit().putInt(icon.getName(), prefs.getInt(icon.getName(), 0) + 1).apply();
    }
}
