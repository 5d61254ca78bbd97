/*
 * Adapter that shows a grid or list of StickerIcon thumbnails and reports taps by adapter
 * position. Each holder looks up its item when bound, then loads the thumbnail with Glide. Items
 * flagged as assets are loaded from the APK's asset folder. Any other item is loaded from its
 * thumb string as given, and its use is recorded through AssetUtils. Taps go to the single
 * registered OnIconClickListener, which gets only the position and must read the item itself.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class Background_From_Asset extends BaseRecyclerAdapter<StickerIcon, Background_From_Asset.IconViewHolder> {
    /**
     * Stays null until setOnIconClickListener is called, and taps are dropped until then.
     */
    public OnIconClickListener listener;

    public interface OnIconClickListener {
        void onIconClick(int position);
    }

    public Background_From_Asset(Context context) {
        super(context);
    }

    public void setOnIconClickListener(OnIconClickListener mListener) {
        this.listener = mListener;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_item_sticker, parent, false));
    }

    public class IconViewHolder extends BaseViewHolder  {
        private ImageView imgIcon;

        @Override        
        public void onBind() {
            // When getItem returns null, nothing is loaded into imgIcon.
            StickerIcon item = Background_From_Asset.this.getItem(getAdapterPosition());
            if (item == null) {
                return;
            }
            if (item.isFromAssets()) {
                Glide.with(Background_From_Asset.this.context).load(Uri.parse("file:///android_asset/" + item.getThumb())).into(this.imgIcon);
                return;
            }
            Glide.with(Background_From_Asset.this.context).load(item.getThumb()).into(this.imgIcon);
            // This runs on every bind, so scrolling an item out of view and back records it again.
            AssetUtils.recordUsage(Background_From_Asset.this.context, item);
        }

        class IconClickListener implements View.OnClickListener {
            final Background_From_Asset adapter;

            IconClickListener(Background_From_Asset adapter) {
                this.adapter = adapter;
            }

            @Override            
            public void onClick(View view) {
                // Clicks are ignored until a listener is set, and while the holder is being laid
                // out or removed (its position is then RecyclerView.NO_POSITION, -1).
                if (Background_From_Asset.this.listener != null && IconViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Background_From_Asset.this.listener.onIconClick(IconViewHolder.this.getAdapterPosition());
                }
            }
        }

        private void findViews(View view) {
            this.imgIcon = view.findViewById(R.id.imgIcon);
        }

        /**
         * Holders are made only through onCreateViewHolder. The image view is looked up once here,
         * and one click listener is attached for the holder's lifetime.
         */
        private IconViewHolder(View view) {
            super(view);
            findViews(view);
            view.setOnClickListener(new IconClickListener(Background_From_Asset.this));
        }
    }
}
