/*
 * Wraps an inflated divider row so RecyclerView can hold and recycle it; no data is bound to it.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DividerViewHolder extends RecyclerView.ViewHolder {
    protected DividerViewHolder(View itemView) {
        super(itemView);
    }
}
