/*
 * Holds one selectable background: a display name, a full-image reference, a thumbnail reference
 * and whether the image ships inside the app's assets. Background_Item reads these fields to
 * choose where to load each row's image from and whether to tint it.
 */
package com.cyvefen.bridalmackupphotoeditor;

public class Background {
    private String full;
    private String name;
    /**
     * When true, Background_Item loads from the asset folder Background/ using name, and ignores
     * thumb.
     */
    private boolean fromAssets;
    private String thumb;

    public Background() {
    }

    public String getFull() {
        return this.full;
    }
    public String getName() {
        return this.name;
    }
    public String getThumb() {
        return this.thumb;
    }
    public boolean isFromAssets() {
        return this.fromAssets;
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

    public Background(String name, String full, String thumb, boolean fromAssets) {
        this.name = name;
        this.full = full;
        this.thumb = thumb;
        this.fromAssets = fromAssets;
    }
}
