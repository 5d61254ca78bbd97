package com.cyvefen.bridalmackupphotoeditor;

/**
 * Result of AppDirectories.saveBitmap. Called on the saving thread, not the UI thread.
 */
public interface SaveCallback {
    void onSuccess();

    void onError();
}
