package com.cyvefen.bridalmackupphotoeditor;

/**
 * Progress of a download a screen waits on: onStart as it begins, onProgress with the percent
 * done, onComplete once the file is in place, or onResult(true, message) when it fails.
 */
public interface EditorCallback {
    void onResult(boolean isCancel, String output);

    void onProgress(int percent);

    void onStart();

    void onComplete();
}
