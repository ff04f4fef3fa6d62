/*
 * Builds the About screen as a vertical list of three tappable rows: the app version, the licenses
 * and the app license, with thin dividers between them. Every row comes from one shared item
 * layout with its checkbox hidden. The two license rows ask the host AboutActivity to show the
 * matching fragment.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;

import com.fenteto.certum.activities.AboutActivity;
import com.fenteto.certum.simplysign.R;

public class AboutFragment extends BaseFragment {

    private static void onVersionClick(View view) {

    }

    /**
     * Returns a divider one density-independent pixel high, truncated to whole pixels. For
     * example, density 2.75 gives (int) 2.75 = 2 px and density 1.0 gives 1 px. The view is
     * inflated with no parent, so layout attributes on its root are ignored, and explicit params
     * are needed to give it full width and this height.
     */
    private View createDivider() {
        final View divider = LayoutInflater.from(getContext()).inflate(R.layout.nav_divider, null,
                false);
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int dividerHeight = (int) (1 * density);

        divider.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        dividerHeight));

        return divider;
    }


    private View createNavItem(String navItemText) {
        boolean withCheckbox = false;

        return createNavItemWithCheckbox(navItemText, withCheckbox);
    }

    /**
     * Inflates a new row on each call and sets its title. The checkbox is either shown or set to
     * GONE, which takes no space.
     */
    private View createNavItemWithCheckbox(String navItemText, boolean checkboxVisible) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_item_layout, null);
        final TextView title = view.findViewById(R.id.title);
        title.setText(navItemText);

        AppCompatCheckBox checkbox = view.findViewById(R.id.checkbox);
        if (checkboxVisible) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Views are appended in this order, so rows and dividers alternate: version, divider,
     * licenses, divider, app license.
     */
    private void addNavItems(View rootView) {
        final LinearLayout listWrapper = rootView.findViewById(R.id.about_wrapper_list);

        // The version is fixed text appended to the localized label, not read from the package.
        final View appVersionItem = createNavItem(getContext().getString(R.string.welcome_version) + " 7.5.17 (235)");
        appVersionItem.setOnClickListener(AboutFragment::onVersionClick);

        final View licensesItem = createNavItem(getContext().getString(R.string.title_licenses));
        licensesItem.setOnClickListener(this::openLicenses);

        final View appLicenseItem = createNavItem(getContext().getString(R.string.title_app_license));
        appLicenseItem.setOnClickListener(this::openAppLicense);

        listWrapper.addView(appVersionItem);
        listWrapper.addView(createDivider());
        listWrapper.addView(licensesItem);
        listWrapper.addView(createDivider());
        listWrapper.addView(appLicenseItem);

    }

    /**
     * The host activity must be an AboutActivity, or the cast fails at click time.
     */
    private void openLicenses(View v) {
        ((AboutActivity) getActivity()).showFragment(LicensesFragment.newInstance(),
                "LicensesFragment", true);
    }

    private void openAppLicense(View v) {
        ((AboutActivity) getActivity()).showFragment(AppLicenseFragment.newInstance(),
                "AppLicenseFragment", true);
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, rootView);

        addNavItems(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set in onResume, not once at creation, so the title is reapplied each time this fragment
        // becomes active again.
        getActivity().setTitle(getContext().getString(R.string.efl_title_about_app_about_app));
    }
}
