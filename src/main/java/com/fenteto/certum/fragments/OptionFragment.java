/*
 * Fragment that inflates R.layout.fragment_animation_sign and binds its views with ButterKnife; it
 * adds no behavior of its own beyond that. Its onCreate runs BaseFragment's injection and then
 * injects again through the component's OptionFragment overload.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;

public class OptionFragment extends BaseFragment {

    public static OptionFragment newInstance() {
        return new OptionFragment();
    }

    /**
     * Private, so it does not override BaseFragment's method of the same name; both run, the base
     * one first through super.onCreate.
     */
    private void injectDependencies() {
        CloudSignApp app = (CloudSignApp) getActivity().getApplication();
        app.getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_animation_sign, container, false);
        // Binding happens after inflation so annotated views resolve against this layout.
        ButterKnife.bind(this, view);
        return view;
    }
}
