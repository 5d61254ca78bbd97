package com.cyvefen.bridalmackupphotoeditor;

import android.graphics.drawable.Drawable;

import java.util.List;

public class StickerCategory {
    private String name;  //Tên loại stick, hiển thị trên item category
    /**
     * Filled by index from R.array.icons_sticker_category after the categories are built.
     */
    private Drawable drawable;   //Hình item của category
    /**
     * Stays null, not an empty list, when the asset folder is empty or cannot be listed.
     */
    private List<StickerIcon> list;   //Danh sách các stick trong category

    public Drawable getDrawable() {
        return drawable;
    }

    public List<StickerIcon> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setList(List<StickerIcon> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
