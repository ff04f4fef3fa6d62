/*
 * Binds the page's text view and background layout from the inflated layout. The fragment sets no
 * content of its own, so both views show what the layout defines unless other code changes them
 * after onCreateView.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

/**
 * One page of the welcome pager: a text on a page background.
 */
public class WelcomePage extends Fragment {
    /**
     * Not private, because ButterKnife's generated binder assigns these fields directly.
     */
    @BindView(R.id.welcome_text)
    TextView welcomeTextView;

    @BindView(R.id.page_background)
    LinearLayout pageBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
