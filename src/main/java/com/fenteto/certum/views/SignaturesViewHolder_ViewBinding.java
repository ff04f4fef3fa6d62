/*
 * Fills the six view fields of a SignaturesViewHolder by looking each one up by resource id in the
 * source view, and clears them again in unbind. Every lookup is required, so a layout that lacks
 * any of these ids makes the constructor throw, with the missing field named in the message.
 * unbind drops the holder's references and throws if it is called a second time.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignaturesViewHolder_ViewBinding implements Unbinder {
  private SignaturesViewHolder target;

  public SignaturesViewHolder_ViewBinding(SignaturesViewHolder target, View source) {
    this.target = target;

    target.mDocumentDescriptionFirst = Utils.findRequiredViewAsType(source, R.id.document_description_first, "field 'mDocumentDescriptionFirst'", TextView.class);
    target.mDocumentDescriptionSecond = Utils.findRequiredViewAsType(source, R.id.document_description_second, "field 'mDocumentDescriptionSecond'", TextView.class);
    target.mDocumentDescriptionThird = Utils.findRequiredViewAsType(source, R.id.document_description_third, "field 'mDocumentDescriptionThird'", TextView.class);
    target.mDocumentDescriptionFour = Utils.findRequiredViewAsType(source, R.id.document_description_four, "field 'mDocumentDescriptionFour'", TextView.class);
    target.mDocumentSignByTitle = Utils.findRequiredViewAsType(source, R.id.signed_by_title, "field 'mDocumentSignByTitle'", AppCompatTextView.class);
    target.linearLayoutContainerSignedBy = Utils.findRequiredViewAsType(source, R.id.linear_layout_container_signed_by, "field 'linearLayoutContainerSignedBy'", LinearLayout.class);
  }

  /**
   * Reads target and nulls it first, so a second unbind finds null and throws
   * IllegalStateException instead of clearing the fields again.
   */
  @Override
  public void unbind() {
    SignaturesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDocumentDescriptionFirst = null;
    target.mDocumentDescriptionSecond = null;
    target.mDocumentDescriptionThird = null;
    target.mDocumentDescriptionFour = null;
    target.mDocumentSignByTitle = null;
    target.linearLayoutContainerSignedBy = null;
  }
}
