/*
 * Builds the sticker categories from asset folders. createCategories adds nine categories in a
 * fixed order, and buildCategory fills each one from a single folder under stickers/. Icons are
 * then assigned by index from the icons_sticker_category array, so the array's order must follow
 * the order of the add calls. The display names are chosen separately from the folder names.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Sticker_Category_Item {
    public static List<StickerCategory> createCategories(Context context) {
        List<StickerCategory> list = new ArrayList<>();

        //Xây dựng dữ liệu từ assets phục vụ sticker
        list.add(buildCategory(context, "Nescklace", "stickers/text"));
        list.add(buildCategory(context, "Tika", "stickers/sticky"));
        list.add(buildCategory(context, "Earing", "stickers/love"));
        list.add(buildCategory(context, "Crown", "stickers/glass"));
        list.add(buildCategory(context, "Hair Band", "stickers/stickers"));
        list.add(buildCategory(context, "Nose Tika", "stickers/comic"));
        list.add(buildCategory(context, "Braclet", "stickers/tattoo"));
        list.add(buildCategory(context, "Face", "stickers/face"));
        list.add(buildCategory(context, "Neckles", "stickers/newstickers"));

        //Lưu hình cho các item category sticker
        //Hình lấy từ từ Resource (Drawble) bằng cách đọc từ R.array.icons_sticker_category
        TypedArray ta = context.getResources().obtainTypedArray(R.array.icons_sticker_category);
        // Loops over the category list, not the array, so extra array entries are ignored.
        for(int i = 0; i < list.size(); i++) {
            list.get(i).setDrawable(
                    ContextCompat.getDrawable(context, ta.getResourceId(i, R.drawable.ic_outline_emoji_emotions_24))
            );
        }
        ta.recycle();

        return list;
    }

    private static StickerCategory buildCategory(Context context, String name, String path) {
        if(context == null) {
            return null;
        }

        StickerCategory ret = new StickerCategory();
        ret.setName(name);

        try {
            String[] fileNames = context.getAssets().list(path);
            List<StickerIcon> stickerIcons = new ArrayList<>();

            // An empty or missing folder, or an IOException, leaves the list unset. getList then
            // returns null for that category, while its name is still set.
            if(fileNames != null && fileNames.length > 0) {
                // Each asset file becomes one StickerIcon whose thumb and full paths are both
                // folder/name, so they can be opened from the asset manager.
                for(String item : fileNames) {
                    StickerIcon si = new StickerIcon();
                    si.setName(item);
                    si.setThumb(path + "/" + item);
                    si.setFull(path + "/" + item);
                    si.setFromAssets(true);

                    stickerIcons.add(si);
                }
                ret.setList(stickerIcons);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
