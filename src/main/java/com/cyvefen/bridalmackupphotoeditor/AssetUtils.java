package com.cyvefen.bridalmackupphotoeditor;

/**
 * Where backgrounds and stickers come from: the app's assets, or files downloaded into its
 * storage.
 */
public class AssetUtils {

    // background members

    // sticker members
}
