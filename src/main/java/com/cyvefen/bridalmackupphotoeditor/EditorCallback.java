package com.cyvefen.bridalmackupphotoeditor;

/**
 * Callbacks an editor screen uses to report its outcome to the caller.
 */
public interface EditorCallback {
    void onResult(boolean isCancel, String output);

    void onColorSelected(int selectedColor);

    void onDone();

    void onCancel();
}
