package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

/**
 * Settings row with one switch, whose own text is the row's title.
 */
class SettingsAdapter$SwitchViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.switch_settings) protected Switch switchSettings;

  protected SettingsAdapter$SwitchViewHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  protected void setTitleText(String text) {
    switchSettings.setText(text);
  }

  /**
   * The listener is dropped while the state is set, so showing the stored state changes nothing.
   */
  protected void setChecked(boolean checked, CompoundButton.OnCheckedChangeListener listener) {
    switchSettings.setOnCheckedChangeListener(null);
    switchSettings.setChecked(checked);
    switchSettings.setOnCheckedChangeListener(listener);
  }
}
