/*
 * Measures an image's pixel size and returns it as (width, height); the image is either a bundled
 * asset under Background/ or one behind a uri. Only bounds are decoded, so no bitmap is allocated.
 * For a uri, the EXIF orientation is read from the file path that getRealPathFromUri resolves, and
 * 90 or 270 degree rotations swap the pair. Assets skip the orientation step entirely.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

public class ImageSizeUtils {
    /**
     * A non-empty assetsFileName takes precedence over uri; an asset that can't be opened yields
     * 500 by 500.
     */
    public static Pair<Integer, Integer> getImageSize(Context context, Uri uri,
                                                      String assetsFileName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (assetsFileName != null && !TextUtils.isEmpty(assetsFileName)) {
            try (InputStream in = context.getAssets().open("Background/" + assetsFileName)) {
                BitmapFactory.decodeStream(in, null, options);
                return new Pair<>(options.outWidth, options.outHeight);
            } catch (IOException e) {
                e.printStackTrace();
                return new Pair<>(500, 500);
            }
        } else {
            // If the uri's stream can't be opened, the error is only logged and measuring
            // continues with whatever the options hold.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;


        try {
            String realPath = getRealPathFromUri(uri, context);
            if (realPath == null) {
                return new Pair<>(imageWidth, imageHeight);
            }

            ExifInterface ei = new ExifInterface(realPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


            // rotated by 90 or 270 degrees: width and height swap
            switch (orientation) {
                // Example: bounds of 4000 by 3000 with ROTATE_90 give (3000, 4000).
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return new Pair<>(imageHeight, imageWidth);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return new Pair<>(imageWidth, imageHeight);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return new Pair<>(imageHeight, imageWidth);
                default:
                    return new Pair<>(imageWidth, imageHeight);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when EXIF can't be read. The decoded size is kept, with no EXIF rotation
        // applied.
        return new Pair<>(imageWidth, imageHeight);
    }

    /**
     * Turns a uri into a file path for ExifInterface. When the query returns no cursor, the uri's
     * own path is used, which suits file uris; otherwise the MediaStore DATA column of the first
     * row is read. Any exception during the lookup returns the whole uri string instead.
     */
    private static String getRealPathFromUri(Uri contentURI, Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
            if (cursor == null) {
                return contentURI.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    return cursor.getString(idx);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return contentURI.toString();
        }
    }
}
