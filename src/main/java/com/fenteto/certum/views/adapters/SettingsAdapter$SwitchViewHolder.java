package com.fenteto.certum.views.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes null to the RecyclerView.ViewHolder constructor, so building this holder throws.
 */
class SettingsAdapter$SwitchViewHolder extends RecyclerView.ViewHolder {

  protected SettingsAdapter$SwitchViewHolder() {
    super(null);
  }
}
