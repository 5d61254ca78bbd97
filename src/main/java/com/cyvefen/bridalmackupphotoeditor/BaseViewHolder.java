/*
 * Base holder whose subclasses fill their item view in onBind, which the adapter calls on each
 * bind.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind();
}
