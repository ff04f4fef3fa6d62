/*
 * Shows a near full-screen bottom sheet that lists a user's signing log entries and offers close,
 * send, sign-next and back-to-folder actions. newInstance stores the user id, onCreate reads it,
 * and setupDialog inflates and binds the layout, sizes the sheet to the screen, loads the list and
 * wires the close icon. The buttons dismiss the sheet, sometimes after sending an upload broadcast
 * or asking MainActivity to navigate. A configuration change runs setupDialog again so the height
 * follows the new screen size.
 */
package com.fenteto.certum.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.MainActivity;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.adapters.ReportViewAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import app.model.SigningLog;
import app.model.UserSettings;

import app.db.ReportQuery;
import app.db.SettingsRepository;

public class ReportDialogBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "ReportDialogBottomSheet";
    @BindView(R.id.image_report_close)
    protected ImageView mImageReportClose;
    @BindView(R.id.result_file_list)
    protected RecyclerView mFileListRecyclerView;
    private int userId;
    /**
     * Dismisses the fragment when the sheet reaches STATE_HIDDEN, for example after a swipe down;
     * slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

    };

    /**
     * Returns the top of the activity's visible display frame, which is the height covered by the
     * status bar; example: a 63 px status bar gives 63, and no status bar gives 0.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public static ReportDialogBottomSheet newInstance(int userId) {
        Bundle arguments = new Bundle();
        arguments.putInt("ARGUMENT_USER", userId);
        ReportDialogBottomSheet sheet = new ReportDialogBottomSheet();
        sheet.setArguments(arguments);

        return sheet;
    }

    /**
     * The user is found by the stored id through findByHash; if none matches, the list gets no
     * adapter or layout manager and stays empty.
     */
    private void loadReportFiles() {
        SettingsRepository settingsRepository = new SettingsRepository();
        UserSettings user = settingsRepository.findByHash(userId);
        if (user == null) {
            return;
        }

        ReportQuery reportQuery = new ReportQuery();
        List<SigningLog> files = reportQuery.listByUser(user);

        final Context context = getContext();

        final ReportViewAdapter adapter = new ReportViewAdapter(files);
        final LinearLayoutManager layout = new LinearLayoutManager(context);

        mFileListRecyclerView.setLayoutManager(layout);
        mFileListRecyclerView.setAdapter(adapter);
    }

    /*
     * Sets the height of the bottom sheet to the screen height minus the status bar
     * */
    private void adjustSheetHeight(View contentView) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
        }

        // The content's parent is the sheet view managed by BottomSheetBehavior; it exists only
        // after dialog.setContentView.
        final View view = (View) contentView.getParent();
        view.setFitsSystemWindows(true);
        final BottomSheetBehavior behaviorBottomSheet = BottomSheetBehavior.from(view);

        contentView.measure(0, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The peek height is the full screen height, so the sheet opens at its full height instead
        // of a partly collapsed one.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        behaviorBottomSheet.setPeekHeight(screenHeight);

        CoordinatorLayout.Behavior behaviorCoordinator = params.getBehavior();
        if (behaviorCoordinator instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behaviorCoordinator).addBottomSheetCallback(bottomSheetCallback);
        }
        // Example: heightPixels 1920 and a 63 px status bar give a sheet 1857 px tall.
        params.height = screenHeight - getStatusBarHeight();
        view.setLayoutParams(params);
    }

    @OnClick(R.id.back_to_folder_btn)
    protected void backToFolderClick() {
        dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating and binding again rebuilds the list and measures the height against the new
        // screen size.
        this.setupDialog(getDialog(), STYLE_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the sheet has to be made through newInstance.
        userId = getArguments().getInt("ARGUMENT_USER");
    }

    @OnClick(R.id.send_btn)
    protected void sendFileClick() {
        // Sends an ACTION_MAIN broadcast with UPLOAD_FILES set to true to any receiver registered
        // for it, then closes the sheet.
        Intent sendFilesIntent = new Intent(Intent.ACTION_MAIN)
                .putExtra("UPLOAD_FILES", true);
        getActivity().sendBroadcast(sendFilesIntent);
        dismiss();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_report, null);
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);

        // The height is adjusted after setContentView, because it needs the content's parent view.
        adjustSheetHeight(contentView);
        loadReportFiles();

        // The close icon is wired here rather than through @OnClick, so the binding class does not
        // handle it.
        mImageReportClose.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * Needs the host activity to be MainActivity, because it is cast before navigating to
     * destination 0.
     */
    @OnClick(R.id.sign_next_btn)
    protected void signNextClick() {
        ((MainActivity) getActivity()).navigateTo(0);
        dismiss();
    }
}
