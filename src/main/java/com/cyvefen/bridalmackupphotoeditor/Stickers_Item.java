/*
 * Adapter that shows sticker categories as icon-and-name tiles and reports taps by position. Each
 * holder binds its views once in its constructor and attaches a CategoryClickHandler. onBind fills
 * the icon and name from the category at the current adapter position. The listener receives only
 * the position, so the receiver looks the category up in the list it handed to this adapter.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class Stickers_Item extends BaseRecyclerAdapter<StickerCategory, Stickers_Item.CategoryViewHolder> {

    public interface CategoryClickListener {
        void onCategoryClick(int position);
    }

    public Stickers_Item(Context context) {
        super(context);
    }

    public CategoryClickListener listener;

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder
                (LayoutInflater.from(context).inflate(
                        R.layout.item_sticker_category,
                        parent, false));
    }

    public class CategoryViewHolder extends BaseViewHolder {
        private ImageView imgIcon;
        private TextView tvCategoryName;

        private void bindViews(View view) {
            imgIcon = view.findViewById(R.id.imgIcon);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
        }

        @Override
        public void onBind() {
            // Expects a non-null category at this position. A category without a drawable clears
            // the icon.
            StickerCategory stickerCategory = getItem(getAdapterPosition());

            imgIcon.setImageDrawable(stickerCategory.getDrawable());
            tvCategoryName.setText(stickerCategory.getName());
        }

        private CategoryViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            // The handler is created once per holder and reads the position when clicked, so a
            // recycled holder reports its current position.
            itemView.setOnClickListener(new CategoryClickHandler(Stickers_Item.this));
        }

        class CategoryClickHandler implements View.OnClickListener {
            final Stickers_Item owner;
            CategoryClickHandler(Stickers_Item owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(View view) {
                // Taps while the holder has no adapter position are dropped instead of reporting
                // -1.
                if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onCategoryClick(getAdapterPosition());
                }
            }
        }
    }
}
