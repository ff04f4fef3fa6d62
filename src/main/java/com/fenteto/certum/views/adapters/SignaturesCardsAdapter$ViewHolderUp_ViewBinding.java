/*
 * Connects the card label text and the lock icon of a SignaturesCardsAdapter.ViewHolderUp to their
 * views by id and type; unbind nulls both fields and the target, so it succeeds only once.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignaturesCardsAdapter$ViewHolderUp_ViewBinding implements Unbinder {
  private SignaturesCardsAdapter.ViewHolderUp target;

  public SignaturesCardsAdapter$ViewHolderUp_ViewBinding(SignaturesCardsAdapter.ViewHolderUp target, View source) {
    this.target = target;

    target.textCardLabel = Utils.findRequiredViewAsType(source, R.id.text_card_label, "field 'textCardLabel'", AppCompatTextView.class);
    target.lockedCard = Utils.findRequiredViewAsType(source, R.id.locked_card, "field 'lockedCard'", ImageView.class);
  }

  @Override
  public void unbind() {
    SignaturesCardsAdapter.ViewHolderUp target = this.target;
    // A null target means unbind already ran, because the line below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCardLabel = null;
    target.lockedCard = null;
  }
}
