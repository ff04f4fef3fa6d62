/*
 * Binds ReportDialogBottomSheet's close icon and list fields and its sign-next, send and
 * back-to-folder buttons to the inflated layout, and unbinds them. The button views are kept so
 * unbind can detach their listeners afterwards.
 */
package com.fenteto.certum.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ReportDialogBottomSheet_ViewBinding implements Unbinder {
    private ReportDialogBottomSheet target;

    private View signNextButton;
    private View sendButton;
    private View backToFolderButton;

    public ReportDialogBottomSheet_ViewBinding(ReportDialogBottomSheet target, View source) {
        this.target = target;

        target.mImageReportClose = Utils.findRequiredViewAsType(source, R.id.image_report_close, "field 'mImageReportClose'", ImageView.class);
        target.mFileListRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_file_list, "field 'mFileListRecyclerView'", RecyclerView.class);
        // The quoted text names the method this view feeds, and it appears in the error if the
        // required view is missing.
        signNextButton = Utils.findRequiredView(source, R.id.sign_next_btn, "method 'signNextClick'");
        // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables
        // itself, so a double tap does not navigate twice.
        signNextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.signNextClick();
            }
        });

        sendButton = Utils.findRequiredView(source, R.id.send_btn, "method 'sendFileClick'");
        // Debounced in the same way, so a fast double tap sends one upload broadcast.
        sendButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendFileClick();
            }
        });

        backToFolderButton = Utils.findRequiredView(source, R.id.back_to_folder_btn, "method 'backToFolderClick'");
        backToFolderButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backToFolderClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReportDialogBottomSheet target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing things twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageReportClose = null;
        target.mFileListRecyclerView = null;

        // Each listener is removed before its view is dropped, so the buttons no longer call into
        // the sheet after unbind.
        signNextButton.setOnClickListener(null);
        signNextButton = null;
        sendButton.setOnClickListener(null);
        sendButton = null;
        backToFolderButton.setOnClickListener(null);
        backToFolderButton = null;
    }
}
