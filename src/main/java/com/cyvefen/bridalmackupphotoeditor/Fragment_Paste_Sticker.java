/*
 * Lets the user pick a sticker from a horizontal strip of categories above a five-column grid of
 * that category's icons. Tapping a category swaps the items in the grid. Tapping an icon either
 * hands it straight to the host's StickerIconListener or, if it must be fetched first, downloads
 * it through AssetUtils. The download uses a StickerDownloadCallback that shows progress in a
 * LoadingDialog and selects the icon when done. The host becomes the listener in onAttach only if
 * it implements StickerIconListener.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Fragment_Paste_Sticker extends Fragment implements Stickers_Item.CategoryClickListener, Background_From_Asset.OnIconClickListener {
    private RecyclerView categoryRecycler;
    private Stickers_Item categoryAdapter;
    public LoadingDialog loadingDialog;
    public StickerIconListener stickerIconListener;
    public Background_From_Asset stickerAdapter;
    public RecyclerView stickerRecycler;

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StickerIconListener) {
            this.stickerIconListener = (StickerIconListener) context;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_paste_sticker, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        findViews(view);
        this.stickerAdapter = new Background_From_Asset(view.getContext());
        this.stickerAdapter.setOnIconClickListener(this);
        this.stickerRecycler.setAdapter(this.stickerAdapter);
        this.stickerRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 5));
        this.categoryAdapter = new Stickers_Item(view.getContext());
        this.categoryAdapter.setOnCategoryClickListener(this);
        this.categoryRecycler.setAdapter(this.categoryAdapter);
        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        this.loadingDialog = new LoadingDialog(view.getContext());
        // Needs both adapters, which are set up above.
        loadCategories();
    }

    private void findViews(View view) {
        this.stickerRecycler = view.findViewById(R.id.recyclerSticker);
        this.categoryRecycler = view.findViewById(R.id.recyclerStickerCategory);
    }

    public static Fragment_Paste_Sticker newInstance() {
        return new Fragment_Paste_Sticker();
    }

    public void onCategoryClick(int position) {
        this.stickerAdapter.setItems(this.categoryAdapter.getItem(position).getList());
        // Shows the grid again after StickerDownloadCallback.onComplete has hidden it.
        if (this.stickerRecycler.getVisibility() == View.GONE) {
            this.stickerRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void loadCategories() {
        List<StickerCategory> categories = Sticker_Category_Item.createCategories(getContext());
        this.categoryAdapter.setItems(categories);
        // Fills the grid with the first category, so createCategories must return at least one
        // entry or get(0) throws.
        this.stickerAdapter.setItems(categories.get(0).getList());
    }

    public void onIconClick(int position) {
        StickerIcon item = this.stickerAdapter.getItem(position);
        // Downloads only icons that are not bundled in assets and are not yet on the device, or
        // when there is no context to check. For example, an asset icon always goes straight to
        // the listener, a non-asset icon already saved also does, and a non-asset icon missing
        // locally starts a download.
        if ((getContext() == null || !AssetUtils.isIconAvailable(getContext(), item)) && !item.isFromAssets()) {
            AssetUtils.downloadIcon(getActivity(), item, new StickerDownloadCallback(item, position));
        } else if (this.stickerIconListener != null) {
            this.stickerIconListener.onStickerSelected(item);
        }
    }

    /**
     * Keeps the icon and its grid position so that the finished download can refresh that cell and
     * select that icon.
     */
    class StickerDownloadCallback implements EditorCallback {
        final StickerIcon icon;
        final int position;

        StickerDownloadCallback(StickerIcon icon, int position) {
            this.icon = icon;
            this.position = position;
        }

        public void onStart() {
            Fragment_Paste_Sticker.this.loadingDialog.show();
            // The dialog shows the icon's thumbnail while the download runs.
            Fragment_Paste_Sticker.this.loadingDialog.loadImage(this.icon.getThumb());
        }

        public void onComplete() {
            // Redraws the downloaded cell so it reflects that the icon is now available.
            Fragment_Paste_Sticker.this.stickerAdapter.notifyItemChanged(this.position);
            Fragment_Paste_Sticker.this.stickerRecycler.setVisibility(View.GONE);
            if (Fragment_Paste_Sticker.this.stickerIconListener != null) {
                Fragment_Paste_Sticker.this.stickerIconListener.onStickerSelected(this.icon);
            }
        }

        /**
         * The outcome is not used here; selection happens in onComplete.
         */
        public void onResult(boolean isCancel, String output) {
        }

        public void onProgress(int percent) {
            // Forwards each progress value to the dialog unchanged.
            Fragment_Paste_Sticker.this.loadingDialog.setProgress(percent);
        }
    }

    public interface StickerIconListener {
        void onStickerSelected(StickerIcon stickerIcon);
    }
}
