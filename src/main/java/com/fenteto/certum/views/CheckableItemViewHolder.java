/*
 * Drives a list row that has a title, a radio button and a remove button, and reports every tap as
 * an adapter position to the OnCheckableItemEvent passed to the constructor. The radio's listener
 * is stored so that setChecked can update the radio silently and then restore it. A tap on the row
 * reports a click and then force-checks the radio.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

/**
 * Same row as the image variant without the preview; events carry the adapter position from getAdapterPosition().
 */
public class CheckableItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Held so that a silent setChecked can take this listener off the radio and put the same one
     * back.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @BindView(R.id.text_view) TextView mTextView;
    @BindView(R.id.radio_button) AppCompatRadioButton mRadioButton;
    @BindView(R.id.remove_button) ImageButton mRemoveButton;


    public CheckableItemViewHolder(View itemView, OnCheckableItemEvent listener) {
        super(itemView);

        if (listener == null)
            throw new RuntimeException("OnCheckableItemEvent should not be null");

        // This must run before the listeners below are attached, since the @BindView fields are
        // null until it does.
        ButterKnife.bind(this, itemView);

        checkedChangeListener = (buttonView, isChecked) -> onCheckedChanged(listener, buttonView, isChecked);
        mRemoveButton.setOnClickListener(v -> onRemoveClicked(listener, v));
        itemView.setOnClickListener(v -> onItemClicked(listener, v));
        mRadioButton.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void onCheckedChanged(final OnCheckableItemEvent listener, CompoundButton buttonView, boolean isChecked) {

        // Both checking and unchecking arrive here as the same call, without the new state.
        listener.onItemChecked(getAdapterPosition());
    }

    private void onRemoveClicked(OnCheckableItemEvent listener, View view) {
        listener.onItemRemoved(getAdapterPosition());
    }

    private void onItemClicked(OnCheckableItemEvent listener, View view) {
        listener.onItemClicked(getAdapterPosition());
        // Because this is forced, a row whose radio was unchecked also produces onItemChecked
        // after onItemClicked.
        setChecked(true, true);
    }


    /**
     * The parameter means hidden: true removes the radio from the layout and false shows it.
     */
    public void setRadioVisible(boolean isHidden) {
        if(isHidden)
            mRadioButton.setVisibility(View.GONE);
        else
            mRadioButton.setVisibility(View.VISIBLE);
    }

    public void setRemoveVisible(boolean isHidden) {
        if(isHidden)
            mRemoveButton.setVisibility(View.INVISIBLE);
        else
            mRemoveButton.setVisibility(View.VISIBLE);
    }

    // Without force the state is changed silently, without notifying the listener
    public void setChecked(boolean state, boolean force) {
        // Example: setChecked(false, false) on a checked row unchecks the radio without calling
        // onItemChecked, and later taps still report because the listener is restored.
        if(!force) {
            mRadioButton.setOnCheckedChangeListener(null);
            mRadioButton.setChecked(state);
            mRadioButton.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            mRadioButton.setChecked(state);
        }

    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    public interface OnCheckableItemEvent {
        boolean onItemClicked(final int position);
        void onItemChecked(final int position);
        void onItemRemoved(final int position);
    }
}
