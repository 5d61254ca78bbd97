/*
 * Backs a RecyclerView strip with a fixed palette of hex colour strings, painting each row with
 * its own colour. A tap looks up the row's current position and passes that row's string to the
 * registered ColorListener.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Strip of plain colours; a tap hands the colour, as a "#RRGGBB" string, to the ColorListener.
 */
public class Item_Bg_Color extends BaseRecyclerAdapter<String, Item_Bg_Color.ColorViewHolder> {
    /**
     * Each entry is parsed by Color.parseColor in onBind, so it must be a form that method
     * accepts, such as "#RRGGBB".
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F8BBD0", "#E91E63", "#F44336",
            "#FF9800", "#FFEB3B", "#4CAF50", "#009688", "#2196F3", "#3F51B5", "#9C27B0", "#795548"};
    /**
     * May be null, and taps are then ignored.
     */
    public ColorListener colorListener;

    public interface ColorListener {
        void onColorPicked(String color);

        void onPanelSizeChanged(int size);
    }

    public Item_Bg_Color(Context context) {
        super(context);
        setItems(Arrays.asList(COLORS));
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public Item_Bg_Color setColorListener(ColorListener listener) {
        this.colorListener = listener;
        return this;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_bg_color, parent, false));
    }

    class ColorViewHolder extends BaseViewHolder {
        private View viewColor;

        @Override
        public void onBind() {
            this.viewColor.setBackgroundColor(Color.parseColor(Item_Bg_Color.this.getItem(getAdapterPosition())));
        }

        class ColorClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // NO_POSITION comes back while a row is being removed or before layout catches up
                // with a data change, and reading the item with it would use an invalid index.
                if (colorListener != null && ColorViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    colorListener.onColorPicked(Item_Bg_Color.this.getItem(ColorViewHolder.this.getAdapterPosition()));
                }
            }
        }

        /**
         * The click listener is set once per holder rather than on each bind, because it reads the
         * adapter position when the click happens.
         */
        private ColorViewHolder(View view) {
            super(view);
            this.viewColor = view.findViewById(R.id.viewColor);
            view.setOnClickListener(new ColorClickListener());
        }
    }
}
