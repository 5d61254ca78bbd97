/*
 * Plain holder for one sticker: its name, thumbnail and full-image paths, and a flag saying
 * whether those paths point into the app's assets. The asset loader in Sticker_Category_Item sets
 * thumb and full to the same path.
 */
package com.cyvefen.bridalmackupphotoeditor;

public class StickerIcon {
    private String full;
    private String name;
    private String thumb;
    private boolean fromAssets;

    public String getFull() {
        return full;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
