/*
 * Copies a TextSticker's text, colours, alignment, italic bit and paint flags into a Parcelable so
 * they can travel in a Bundle or Intent. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so the two must be changed together. Text and alignment are
 * fixed once the object is built, while colours, italic and flags have setters for editing.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;

/**
 * The values of one text sticker that TextEditFragment shows and edits. Italic is kept apart from
 * the paint flag word, which holds bold, underline and strike-through.
 */
public class TextInfo implements Parcelable {
    private String text;
    private int textColor;
    private int backgroundColor;
    private Layout.Alignment alignment;
    private boolean italic;
    private int textFlag;

    public TextInfo(TextSticker sticker) {
        text = sticker.getText();
        textColor = sticker.getTextColor();
        backgroundColor = sticker.getBackgroundColor();
        alignment = sticker.getAlignment();
        // Only the italic bit of the typeface style is kept; for example, BOLD_ITALIC (3) masked
        // with ITALIC (2) gives 2, so italic is true.
        italic = (sticker.getTypefaceStyle() & Typeface.ITALIC) != 0;
        textFlag = sticker.getPaintFlags();
    }

    protected TextInfo(Parcel in) {
        text = in.readString();
        textColor = in.readInt();
        backgroundColor = in.readInt();
        // Alignment travels as its enum constant name and is restored with valueOf, so it must be
        // non-null when written.
        alignment = Layout.Alignment.valueOf(in.readString());
        italic = in.readByte() != 0;
        textFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
        dest.writeString(alignment.name());
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (italic ? 1 : 0));
        dest.writeInt(textFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextInfo> CREATOR = new Creator<TextInfo>() {
        @Override
        public TextInfo createFromParcel(Parcel in) {
            return new TextInfo(in);
        }

        @Override
        public TextInfo[] newArray(int size) {
            return new TextInfo[size];
        }
    };

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getTextFlag() {
        return textFlag;
    }

    public void setTextFlag(int textFlag) {
        this.textFlag = textFlag;
    }
}
