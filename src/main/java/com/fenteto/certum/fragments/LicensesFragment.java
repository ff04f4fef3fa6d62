/*
 * The whole asset is read into memory in 4096-byte chunks and decoded as UTF-8 only once, at the
 * end, so a multi-byte character split across a chunk boundary still decodes correctly. The
 * activity title is set again on every resume.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteto.certum.simplysign.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows the licences of the libraries the application uses, read from the asset licenses.txt.
 */
public class LicensesFragment extends BaseFragment {

    static final String LICENSES_ASSET = "licenses.txt";

    public static LicensesFragment newInstance() {
        return new LicensesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_licenses, container, false);
        TextView text = view.findViewById(R.id.licenses_text);
        try (InputStream input = getActivity().getAssets().open(LICENSES_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; a short read writes only its n bytes.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            text.setText(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any exception, such as a missing asset or a read failure, replaces the licences with
            // a fixed error text, and the view is still returned.
            text.setText(R.string.licenses_file_open_error);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.title_licenses));
    }
}
