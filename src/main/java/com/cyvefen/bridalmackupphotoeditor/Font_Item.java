/*
 * Builds a dialog that lists fonts, drawing each row in its own typeface with a tick on the chosen
 * one. The builder owns the name and typeface lists and hands the same list objects to
 * FontAdapter, so setFonts refills them in place and notifies the adapter. A row tap goes from
 * FontViewHolder to a FontItemClickHandler. That handler stores the position in the adapter,
 * redraws the rows and passes the typeface to the OnFontSelectedListener, and getSelectedTypeface
 * reads the stored position later.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Font_Item extends AlertDialog.Builder {
    /**
     * Index i of fontNames and of typefaces describes the same font. The adapter counts rows by
     * names but reads typefaces at the same index, so the two lists must stay the same length.
     */
    List<String> fontNames = new ArrayList<>();
    List<Typeface> typefaces = new ArrayList<>();
    RecyclerView recyclerView;
    FontAdapter adapter;

    public Font_Item(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_font_select_dialog, null);
        setView(view);
        this.recyclerView = view.findViewById(R.id.rvFonts);
        setupAdapter();
        setupRecyclerView();
    }

    /**
     * Must run before setupRecyclerView and before setFonts, because both use adapter.
     */
    private void setupAdapter() {
        this.adapter = new FontAdapter();
        this.adapter.setNames(this.fontNames);
        this.adapter.setTypefaces(this.typefaces);
    }

    private void setupRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Clears and refills the existing lists rather than assigning new ones, because the adapter
     * holds references to these exact lists. For example, passing three names and three typefaces
     * gives three rows.
     */
    public Font_Item setFonts(List<String> names, List<Typeface> typefaces) {
        this.fontNames.clear();
        this.fontNames.addAll(names);
        this.typefaces.clear();
        this.typefaces.addAll(typefaces);
        this.adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Returns null when no row has been tapped, since selectedPosition starts at -1.
     */
    public Typeface getSelectedTypeface() {
        if (this.adapter.selectedPosition == -1) {
            return null;
        }
        return this.adapter.typefaces.get(this.adapter.selectedPosition);
    }

    public Font_Item setOnFontSelectedListener(OnFontSelectedListener onFontSelectedListener) {
        this.adapter.setFontListener(onFontSelectedListener);
        return this;
    }

    class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
        OnFontSelectedListener fontListener;
        List<String> names;
        /**
         * -1 means no row is selected, so no row shows a tick.
         */
        int selectedPosition = -1;
        List<Typeface> typefaces;

        FontAdapter() {
        }

        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(Font_Item.this.getContext()).inflate(R.layout.layout_font_item, null));
        }

        public void onBindViewHolder(FontViewHolder holder, int position) {
            holder.tvText.setText(this.names.get(position));
            holder.tvText.setTypeface(this.typefaces.get(position));
            // INVISIBLE keeps the tick's space in unselected rows.
            holder.imgTick.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            // A recycled holder gets a fresh handler on each bind. The handler uses the position
            // passed at click time, not the position from this bind.
            holder.setClickListener(new FontItemClickHandler());
        }

        public int getItemCount() {
            return this.names.size();
        }

        public void setNames(List<String> names) {
            this.names = names;
        }

        public void setTypefaces(List<Typeface> typefaces) {
            this.typefaces = typefaces;
        }

        public void setFontListener(OnFontSelectedListener onFontSelectedListener) {
            this.fontListener = onFontSelectedListener;
        }

        class FontItemClickHandler implements OnItemClickListener {
            FontItemClickHandler() {
            }

            public void onItemClick(View view, int position) {
                FontAdapter.this.selectedPosition = position;
                // Redraws every row, so the previously selected row loses its tick and the tapped
                // row gains it.
                FontAdapter.this.notifyDataSetChanged();
                if (FontAdapter.this.fontListener != null) {
                    FontAdapter.this.fontListener.onFontSelected(FontAdapter.this.typefaces.get(position));
                }
            }
        }
    }

    class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener clickListener;
        ImageView imgTick;
        TextView tvText;

        public FontViewHolder(View view) {
            super(view);
            this.tvText = view.findViewById(R.id.tvText);
            this.imgTick = view.findViewById(R.id.imgTick);
            view.setOnClickListener(this);
        }

        public void setClickListener(OnItemClickListener onItemClickListener) {
            this.clickListener = onItemClickListener;
        }

        public void onClick(View view) {
            // Right after a data change the row has no position until the next layout; the tap
            // is then dropped.
            if (this.clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                this.clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(Typeface typeface);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
