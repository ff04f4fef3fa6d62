/*
 * Holds a settings header row's single text view, found by id when the holder is built, and writes
 * header text into it.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

/**
 * Settings header row: the title of the group of rows below it.
 */
class SettingsAdapter$HeaderViewHolder extends RecyclerView.ViewHolder {

  /**
   * The view is looked up under the kind_of_card id, the same id the card rows of the certificate
   * list use.
   */
  @BindView(R.id.kind_of_card) protected TextView header;

  protected SettingsAdapter$HeaderViewHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  protected void setHeaderText(String text) {
    header.setText(text);
  }
}
