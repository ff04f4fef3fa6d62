/*
 * Row holder for a RecyclerView list that shows up to four description lines plus a signed-by
 * title and container; ButterKnife fills the view fields when the holder is built. Callers fill a
 * row through the setters. Each description setter hides its line for null and shows it with the
 * text otherwise, so the same holder can be reused for rows that have fewer lines.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

public class SignaturesViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.document_description_first)
  protected TextView mDocumentDescriptionFirst;

  @BindView(R.id.document_description_second)
  protected TextView mDocumentDescriptionSecond;

  @BindView(R.id.document_description_third)
  protected TextView mDocumentDescriptionThird;

  @BindView(R.id.document_description_four)
  protected TextView mDocumentDescriptionFour;

  @BindView(R.id.signed_by_title)
  protected AppCompatTextView mDocumentSignByTitle;

  @BindView(R.id.linear_layout_container_signed_by)
  protected LinearLayout linearLayoutContainerSignedBy;

  public SignaturesViewHolder(View itemView) {
    super(itemView);
    // Fills every @BindView field from itemView, so all six fields are set before any setter can
    // run.
    ButterKnife.bind(this, itemView);
  }

  public void setFirstDescription(String firstDescription) {
    // A null description hides the line with GONE, and a non-null one sets it back to
    // VISIBLE, so a recycled row that once got null is shown again.
    if (firstDescription == null) {
      mDocumentDescriptionFirst.setVisibility(View.GONE);
    } else {
      mDocumentDescriptionFirst.setText(firstDescription);
      mDocumentDescriptionFirst.setVisibility(View.VISIBLE);
    }
  }

  public void setFourthDescription(String fourthDescription) {
    if (fourthDescription == null) {
      mDocumentDescriptionFour.setVisibility(View.GONE);
    } else {
      mDocumentDescriptionFour.setText(fourthDescription);
      mDocumentDescriptionFour.setVisibility(View.VISIBLE);
    }
  }

  public void setSecondDescription(String secondDescription) {
    if (secondDescription == null) {
      mDocumentDescriptionSecond.setVisibility(View.GONE);
    } else {
      mDocumentDescriptionSecond.setText(secondDescription);
      mDocumentDescriptionSecond.setVisibility(View.VISIBLE);
    }
  }

  public void setThirdDescription(String thirdDescription) {
    if (thirdDescription == null) {
      mDocumentDescriptionThird.setVisibility(View.GONE);
    } else {
      mDocumentDescriptionThird.setText(thirdDescription);
      mDocumentDescriptionThird.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it straight on;
   * unlike the description setters, it never changes any text.
   */
  public void setSignByTitleVisibility(int signByTitleVisibility) {
    mDocumentSignByTitle.setVisibility(signByTitleVisibility);
  }

  /**
   * Shows or hides the whole signed-by container, independently of its title.
   */
  public void setSignedByVisibility(int signedByVisibility) {
    linearLayoutContainerSignedBy.setVisibility(signedByVisibility);
  }
}
