/*
 * Shows a horizontal strip of photos from AppDirectories.directory, keeping only files whose path
 * contains "_Cut_" or "_PNG", newest first. The directory is scanned on a background thread, and
 * the results are posted back to the UI thread for the adapter. An empty directory, or one with no
 * matching files, shows an error dialog instead. The add button and photo picks are forwarded to
 * the host activity through the listeners taken in onAttach, which runs before onViewCreated hands
 * the pick listener to the adapter.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CutPhotoListFragment extends Fragment {

    /**
     * Set in onAttach only when the host implements the interface; while it is null, the add
     * button does nothing.
     */
    public OnAddPhotoListener addPhotoListener;

    public Item_Add_Photo itemAddPhoto;

    /**
     * Taken from the host in onAttach and passed to the adapter in onViewCreated.
     */
    private Item_Add_Photo.PhotoPickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Item_Add_Photo.PhotoPickListener) {
            listener = (Item_Add_Photo.PhotoPickListener) context;
        }

        if (context instanceof OnAddPhotoListener) {
            addPhotoListener = (OnAddPhotoListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerPhoto = view.findViewById(R.id.recyclerPhoto);
        itemAddPhoto = new Item_Add_Photo(view.getContext());
        itemAddPhoto.setOnPhotoPickListener(listener);
        recyclerPhoto.setAdapter(itemAddPhoto);
        recyclerPhoto.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));

        view.findViewById(R.id.imgAdd).setOnClickListener(new AddClickListener());

        // Rescans each time the view is created, so the strip is rebuilt whenever the fragment
        // shows again.
        loadPhotos();
    }

    public static CutPhotoListFragment newInstance() {

        return new CutPhotoListFragment();
    }


    public void showEmptyError() {

        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.empty_cut_photo))
                    .setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok), new NoOpClickListener())
                    .show();
        }
    }

    class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    class AddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (addPhotoListener != null) {
                addPhotoListener.onAddPhoto();
            }
        }
    }

    /**
     * Each call starts a new thread, and the results reach the UI thread through
     * UpdateListRunnable.
     */
    public void loadPhotos() {

        Thread scanPhotos = new ScanPhotosThread();
        scanPhotos.start();
    }

    class ScanPhotosThread extends Thread {

        @Override
        public void run() {

            // Does nothing when the directory is unset, missing or a plain file.
            if (AppDirectories.directory != null &&
                    !AppDirectories.directory.isFile() && AppDirectories.directory.exists()) {

                File[] children = AppDirectories.directory.listFiles();

                Activity activity = getActivity();
                // An empty directory, or one where listFiles returns null, shows the error. The
                // isAdded and activity checks skip it when the fragment has left its host.
                if ((children == null || children.length <= 0) && isAdded() && activity != null) {
                    activity.runOnUiThread(new ShowEmptyErrorRunnable());
                }

                List<File> files = children == null ? Collections.<File>emptyList() : Arrays.asList(children);

                // An empty listing stops here, after the error was posted above.
                if (files.size() == 0) {
                    return;
                }

                // Sorting the array-backed list also reorders children, newest first
                Collections.sort(files, new LastModifiedComparator());

                List<Uri> images = new ArrayList<>();
                // The sort reordered children, so this loop walks newest first. Only existing
                // regular files whose path contains "_Cut_" or "_PNG" are kept.
                for (File file : children) {
                    if (file != null && file.isFile() && file.exists() &&
                            (file.getPath().contains("_Cut_") || file.getPath().contains("_PNG"))) {
                        images.add(Uri.fromFile(file));
                    }
                }

                activity = getActivity();
                // Read again because the fragment may have been detached during the scan.
                if (isAdded() && activity != null) {
                    activity.runOnUiThread(new UpdateListRunnable(images));
                }
            }

            interrupt();
        }

        class UpdateListRunnable implements Runnable {

            final List<Uri> photos;

            UpdateListRunnable(List<Uri> photos) {
                this.photos = photos;
            }

            @Override
            public void run() {

                // Files were found but none passed the name filter, so the same empty error is
                // shown.
                if (photos.size() > 0) {
                    itemAddPhoto.setItems(photos);
                } else {
                    showEmptyError();
                }
            }
        }

        class LastModifiedComparator implements Comparator<File> {

            @Override
            public int compare(File o1, File o2) {
                // Sorts by modification time, newest first: a file at 2000 ms comes before one at
                // 1000 ms.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        }

        class ShowEmptyErrorRunnable implements Runnable {

            @Override
            public void run() {
                showEmptyError();
            }
        }
    }

    public interface OnAddPhotoListener {
        void onAddPhoto();
    }
}
