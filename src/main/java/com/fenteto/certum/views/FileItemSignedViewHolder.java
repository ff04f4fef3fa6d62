/*
 * Empty ViewHolder subclass whose protected no-argument constructor passes a null item view to the
 * base class.
 */
package com.fenteto.certum.views;

import androidx.recyclerview.widget.RecyclerView;

public class FileItemSignedViewHolder extends RecyclerView.ViewHolder {

    protected FileItemSignedViewHolder() {
        super(null);
    }
}
