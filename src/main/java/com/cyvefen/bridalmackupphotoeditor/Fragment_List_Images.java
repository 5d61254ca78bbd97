/*
 * Shows one tab of backgrounds as a two-row horizontal grid of images plus a one-row strip of
 * colours. The title argument decides the source: "Local" reads backgrounds through
 * AssetUtils.getLocalBackgrounds, any other non-empty title filters the country JSON held by
 * CountryBackgroundUtils, and an empty title loads nothing. Loading runs on a new thread that
 * fills the backgrounds list. A task posted to the UI thread then hides the progress bar and hands
 * the list to the Background_Item adapter.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class Fragment_List_Images extends Fragment {
    /**
     * newInstance and onCreate both use the literal "title_key", which has the same value as this
     * constant, so the argument comes back unchanged.
     */
    private static final String TITLE_KEY = "title_key";
    private Background_Item.OnBackgroundClickListener activityListener;
    private Item_Bg_Color.ColorListener colorListener;
    public Background_Item backgroundItem;
    public List<Background> backgrounds = new ArrayList<>();
    public ProgressBar progressBar;
    public String title = "";

    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken only from a host that implements it. Otherwise its adapter gets
        // null.
        if (context instanceof Background_Item.OnBackgroundClickListener) {
            this.activityListener = (Background_Item.OnBackgroundClickListener) context;
        }
        if (context instanceof Item_Bg_Color.ColorListener) {
            this.colorListener = (Item_Bg_Color.ColorListener) context;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is absent, getString gives null, and loadBackgrounds treats that the same
            // as an empty title.
            this.title = getArguments().getString("title_key");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_image, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBar = view.findViewById(R.id.progressBar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView colorRecyclerView = view.findViewById(R.id.recyclerViewcolor);
        // The adapter is built with the title and with the listener taken in onAttach, which has
        // already run by the time onViewCreated runs.
        this.backgroundItem = new Background_Item(view.getContext(), this.title);
        this.backgroundItem.setOnBackgroundClickListener(this.activityListener);
        recyclerView.setAdapter(this.backgroundItem);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        colorRecyclerView.setAdapter(new Item_Bg_Color(getActivity()).setColorListener(this.colorListener));
        colorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // Called last so that backgroundItem and progressBar exist when the UI task uses them.
        loadBackgrounds();
    }

    public static Fragment_List_Images newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title_key", title);
        Fragment_List_Images fragmentListImages = new Fragment_List_Images();
        fragmentListImages.setArguments(bundle);
        return fragmentListImages;
    }

    public void loadLocalBackgrounds() {
        List<Background> localBackgrounds = AssetUtils.getLocalBackgrounds(getContext());
        this.backgrounds.clear();
        this.backgrounds.addAll(localBackgrounds);
    }

    private void loadBackgrounds() {
        if (!TextUtils.isEmpty(this.title)) {
            new Thread(new LoadTask()).start();
        }
    }

    /**
     * When the JSON is empty, the list is left as it was, so the UI task still hides the progress
     * bar and shows the unchanged list.
     */
    public void loadRemoteBackgrounds(String title) {
        if (!TextUtils.isEmpty(CountryBackgroundUtils.getCountryBackgroundJson())) {
            List<Background> remoteBackgrounds = AssetUtils.getRemoteBackgrounds(CountryBackgroundUtils.getCountryBackgroundJson(), title);
            this.backgrounds.clear();
            this.backgrounds.addAll(remoteBackgrounds);
        }
    }

    class LoadTask implements Runnable {
        LoadTask() {
        }

        public void run() {

            // title is non-empty here, because loadBackgrounds checks it before starting the
            // thread.
            if(Fragment_List_Images.this.title.equals("Local")) {
                loadLocalBackgrounds();
            } else {
                loadRemoteBackgrounds(Fragment_List_Images.this.title);
            }

            Activity activity = Fragment_List_Images.this.getActivity();
            // getActivity returns null once the fragment is detached. The update is then dropped
            // and the loaded list is not shown.
            if (activity != null) {
                activity.runOnUiThread(new UiUpdateTask());
            }
        }

        class UiUpdateTask implements Runnable {
            UiUpdateTask() {
            }

            public void run() {
                Fragment_List_Images.this.progressBar.setVisibility(View.GONE);
                Fragment_List_Images.this.backgroundItem.setItems(Fragment_List_Images.this.backgrounds);
            }
        }
    }
}
