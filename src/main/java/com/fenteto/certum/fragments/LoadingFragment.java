/*
 * Loading overlay that BaseFragment.setLoadingVisible adds over the activity content and removes.
 * It only inflates its layout with attachToRoot false, leaving attachment to the fragment manager.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenteto.certum.simplysign.R;

public class LoadingFragment extends BaseFragment {

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }
}
