/*
 * Generic RecyclerView adapter that keeps its own copy of the items and leaves the binding to each
 * holder's onBind. Subclasses create the holders and read data through getItem.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public final Context context;
    /**
     * Null until the first setItems call, and getItemCount reports 0 until then.
     */
    private List<T> items;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        // The position is not passed on, so a holder's onBind has to find its own data.
        holder.onBind();
    }

    public void setItems(List<T> items) {

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.clear();
        // Copies the elements, so later changes to the caller's list are not seen until setItems
        // runs again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
