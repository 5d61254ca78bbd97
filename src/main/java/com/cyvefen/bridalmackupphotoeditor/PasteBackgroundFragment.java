/*
 * Lets the user choose a background in three ways: a gallery image, a color from a picker dialog,
 * or a folder tab in a pager. The tabs are Constants.LOCAL_FOLDER followed by the top-level keys
 * of the country background JSON. Each choice is reported through BackgroundListener, which
 * onAttach takes from the host activity when it implements it; otherwise the choices are dropped.
 * Page i corresponds to folders.get(i), and the adapter holds a copy of that same list.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PasteBackgroundFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView imageIcon;
    private ImageView colorIcon;

    /**
     * Tab titles in page order; onPageSelected relies on index i being the folder of page i.
     */
    public List<String> folders = new ArrayList<>();
    private FolderPagerAdapter pagerAdapter;

    public BackgroundListener listener;

    public PasteBackgroundFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paste_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run first, because setupFolders fills the pagerAdapter that bindViews
        // creates.
        bindViews(view);
        setupFolders();
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        imageIcon = view.findViewById(R.id.imgImageIcon);
        colorIcon = view.findViewById(R.id.imgColorIcon);

        imageIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new FolderPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their labels from the adapter's getPageTitle, so they follow the folder
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        // Customize TabLayout selector colors
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // Unselected tab text is white; the selected tab uses the accent color.
        tabLayout.setTabTextColors(Color.WHITE, getContext()
                .getResources().getColor(R.color.moduleColorAccent));

        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private void setupFolders() {

        // A recreated view builds its tabs afresh.
        folders.clear();
        folders.add(Constants.LOCAL_FOLDER);
        loadFolderNames();
        // The adapter gets a copy, while folders stays the list that onPageSelected indexes.
        pagerAdapter.setTitles(folders);
        if (folders.size() > 0) {
            viewPager.setCurrentItem(0);
        }
    }

    private void loadFolderNames() {

        Gson gson = new Gson();

        String json = CountryBackgroundUtils.getCountryBackgroundJson();
        // The JSON is parsed as an untyped object. If the result is null, only the local tab
        // remains.
        JsonObject object = gson.fromJson(json, JsonObject.class);

        if (object != null) {

            Set<Map.Entry<String, JsonElement>> objects = object.entrySet();

            int length = objects.size();
            // Each top-level key becomes one tab after the local one; the values are not read
            // here.
            for (Map.Entry<String, JsonElement> entry : objects) {
                folders.add(entry.getKey());
            }
        }
    }

    private void showColorPicker() {

        if (getContext() != null) {
            // Opens at white with a flower wheel. OK reports the color and Cancel only dismisses
            // the dialog.
            ColorPickerDialogBuilder
                    .with(getContext())
                    .setTitle(R.string.choose_color)
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setPositiveButton(R.string.OK, new ColorPickClickListener())
                    .setNegativeButton(R.string.cancel, new DismissDialogListener())
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the request code that onClick uses for the image picker. A cancelled pick
        // or missing data is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            if (listener != null) {
                listener.onImagePicked(data.getData());
            }
        }
    }

    public static PasteBackgroundFragment newInstance() {

        return new PasteBackgroundFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BackgroundListener) {
            listener = (BackgroundListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgImageIcon) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            // The chooser lets the user pick which app handles the image request.
            Intent chooser = Intent.createChooser(pickIntent, getString(R.string.select_picture_title));
            startActivityForResult(chooser, 1001);
        } else if (v.getId() == R.id.imgColorIcon) {
            showColorPicker();
        }
    }

    public interface BackgroundListener {
        void onImagePicked(Uri data);
        void onColorPicked(String colorString);
        void onFolderSelected(String folderName);
    }

    class ColorPickClickListener implements ColorPickerClickListener {
        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

            // Drops the alpha byte and prints six hex digits: 0xFF3366CC becomes "#3366CC", and
            // 0x80000010 becomes "#000010".
            String colorString = String.format("#%06X", 0xFFFFFF & selectedColor);

            if (listener != null) {
                listener.onColorPicked(colorString);
            }
        }
    }

    class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (listener != null) {
                // The position indexes folders directly, so page 0 reports the local folder.
                listener.onFolderSelected(folders.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
