/*
 * Adapter that lists Background items as thumbnails and reports taps together with the tapped
 * item. On bind, a row is tinted with black_filter unless its background is available locally. A
 * background counts as available when it is bundled in assets, when AssetUtils reports it
 * downloaded, or when AssetUtils finds its name in this adapter's folder. Bundled images load from
 * the Background asset folder by name. All others load from thumb, with a placeholder shown during
 * the load.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class Background_Item extends BaseRecyclerAdapter<Background, Background_Item.BackgroundViewHolder> {
    /**
     * Stays null until setOnBackgroundClickListener is called, and taps are dropped until then.
     */
    public OnBackgroundClickListener listener;
    public String folder;
    public interface OnBackgroundClickListener {
        void onBackgroundClick(int position, Background background);
    }

    /**
     * folder names the folder where AssetUtils.isBackgroundDownloadedInFolder looks for a background's file by name.
     */
    public Background_Item(Context context, String folder) {
        super(context);
        this.folder = folder;
    }

    public void setOnBackgroundClickListener(OnBackgroundClickListener onBackgroundClickListener) {
        this.listener = onBackgroundClickListener;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_background, parent, false));
    }

    class BackgroundViewHolder extends BaseViewHolder {
        private ImageView img;

        @Override
        public void onBind() {
            Background item = Background_Item.this.getItem(getAdapterPosition());
            if (item != null) {
                // The checks run left to right and stop at the first true one, so a bundled
                // background never triggers either disk lookup.
                if (item.isFromAssets() || AssetUtils.isBackgroundDownloaded(Background_Item.this.context, item) || AssetUtils.isBackgroundDownloadedInFolder(Background_Item.this.context, Background_Item.this.folder, item.getName())) {
                    // A transparent filter removes the tint. It has to be set
                    // explicitly because recycled holders keep the previous item's filter.
                    this.img.setColorFilter(Color.TRANSPARENT);
                } else {
                    // The dark tint marks a background that is neither bundled nor found on the
                    // device.
                    this.img.setColorFilter(Background_Item.this.context.getResources().getColor(R.color.black_filter));
                }
                if (item.isFromAssets()) {
                    Glide.with(Background_Item.this.context).load(Uri.parse("file:///android_asset/Background/" + item.getName())).into(this.img);
                    return;
                }
                // img_place_holder stays visible until Glide delivers the thumb image.
                Glide.with(Background_Item.this.context).load(item.getThumb()).apply(new RequestOptions().placeholder(R.drawable.img_place_holder)).into(this.img);
            }
        }

        class BackgroundClickListener implements View.OnClickListener {
            final Background_Item adapter;

            BackgroundClickListener(Background_Item adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(View view) {
                // A row with no position (being removed or laid out again) reports nothing.
                if (listener != null && BackgroundViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The item at that position is passed along, so the listener does not need
                    // access to the adapter's data.
                    listener.onBackgroundClick(BackgroundViewHolder.this.getAdapterPosition(), Background_Item.this.getItem(BackgroundViewHolder.this.getAdapterPosition()));
                }
            }
        }

        private void findViews(View view) {
            this.img = view.findViewById(R.id.img);
        }

        /**
         * The image view is looked up once here, and one click listener is attached for the
         * holder's lifetime.
         */
        private BackgroundViewHolder(View view) {
            super(view);
            findViews(view);
            view.setOnClickListener(new BackgroundClickListener(Background_Item.this));
        }
    }
}
