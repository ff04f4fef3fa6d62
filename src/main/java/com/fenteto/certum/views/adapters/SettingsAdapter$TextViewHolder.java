/*
 * Holds a settings row with a clickable container, a title and a summary line. Calls to its
 * setters fill in the texts, the title color, whether the summary shows, and the row's click
 * action.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

class SettingsAdapter$TextViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.view_text) protected LinearLayout viewText;
  @BindView(R.id.text_settings) protected TextView textSettings;
  @BindView(R.id.summary_text_settings) protected TextView summartTextSettings;

  protected SettingsAdapter$TextViewHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  /**
   * The listener goes on the whole container, so a tap anywhere in the row triggers it.
   */
  protected void setClickListener(View.OnClickListener listener) {
    viewText.setOnClickListener(listener);
  }

  protected void setTitleText(String text) {
    textSettings.setText(text);
  }

  /**
   * color is a resolved color value, not a resource id.
   */
  protected void setTitleColor(int color) {
    textSettings.setTextColor(color);
  }

  protected void setSummaryText(String text) {
    summartTextSettings.setText(text);
  }

  /**
   * The value is one of the View visibility constants, such as View.GONE, which hides the summary
   * and frees its space.
   */
  protected void setSummaryVisibility(int visibility) {
    summartTextSettings.setVisibility(visibility);
  }
}
