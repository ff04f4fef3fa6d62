/*
 * Shows the app's license as a PDF. The PDF is read from an asset whose name comes from a string
 * resource. The whole asset is read into memory when the view is created and passed to the PDF
 * view. Any failure opens a non-cancellable alert whose OK button pops the back stack and leaves
 * the screen.
 */
package com.fenteto.certum.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.InputStream;

public class AppLicenseFragment extends BaseFragment {

    @BindView(R.id.app_license_pdf_view)
    PDFView licensePdfView;

    public AppLicenseFragment() { }

    public static AppLicenseFragment newInstance() {
        return new AppLicenseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_app_license, container, false);
        ButterKnife.bind(this, view);
        // Runs after binding because it writes to licensePdfView.
        loadLicenseFile();
        return view;
    }

    private void loadLicenseFile() {
        InputStream input;
        byte[] buffer;
        String assetName = getResources().getString(R.string.app_license_file_name);
        if (assetName == null) {
            showLoadError();
            return;
        }
        try {
            input = getActivity().getAssets().open(assetName);
            int size = input.available();
            buffer = new byte[size];
            input.read(buffer);
            input.close();
        } catch (Exception e) {
            showLoadError();
            return;
        }

        licensePdfView
                .fromBytes(buffer)
                .load();
    }

    private void showLoadError() {
        // The alert cannot be cancelled, so OK is the only way out and it always leaves this
        // screen.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.app_license_file_open_error)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity()
                                .getSupportFragmentManager()
                                .popBackStack();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
