/*
 * Shows one stored document as a bottom sheet, with its signature details and the remove, send,
 * sign and add-visualization actions. A factory packs the file id, user id and display mode into
 * the fragment arguments, onCreate reads them back, and setupDialog inflates and binds the layout,
 * chooses which buttons to show and fills the signature list from the document loaded by id. Each
 * click loads the document again and passes its name to the target fragment or to the files
 * fragment, then dismisses the sheet. The files fragment is kept only in a field, not in the
 * arguments.
 */
package com.fenteto.certum.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.fragments.FilesTabFragment;
import com.fenteto.certum.fragments.FilesTabParent;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.model.Signature;
import app.model.UserSettings;

import app.db.DocumentRecord;

import app.adapter.DividerDecoration;
import app.adapter.SignatureDetailsAdapter;

public class DocumentInfoBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "DocumentInfoBottomSheet";
    @BindView(R.id.layout_signatures_list)
    protected LinearLayout mLayoutSignaturesList;
    @BindView(R.id.recycler_view_signatures)
    protected RecyclerView mRecyclerViewSignatures;
    @BindView(R.id.button_remove)
    protected Button mButtonRemove;
    @BindView(R.id.button_send)
    protected Button mButtonSend;
    @BindView(R.id.button_sign)
    protected Button mButtonSign;
    @BindView(R.id.divider)
    protected View mDividerView;
    @BindView(R.id.button_add_visualization)
    protected Button mButtonAddVisualization;
    private UserSettings userSettings;
    private long fileId;
    private SignatureDetailsAdapter signaturesAdapter;
    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN, for example after it is swiped
     * down; slide offsets are ignored.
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
     * Only newInstance sets this and only newInstanceForFile sets buttonType; a missing key reads
     * back as false or 0, so a sheet from newInstanceForFile always uses button-type mode.
     */
    private boolean withoutButtonsMode;
    private int buttonType;
    /**
     * Set only through newInstanceForFile or setFilesFragment; addVisualization casts it to
     * FilesTabFragment.
     */
    private FilesTabParent filesFragment;

    /**
     * Needs the views bound and signaturesAdapter already created, so setupDialog calls
     * createSignaturesAdapter before this.
     */
    private void setupSignaturesList(Context context) {
        setSignaturesLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.divider_line);
        addItemDecoration(new DividerDecoration(divider));
        mRecyclerViewSignatures.setAdapter(signaturesAdapter);
    }

    /**
     * Remove and send go through the target fragment only when it implements FileActionListener;
     * otherwise the click does nothing and the sheet stays open.
     */
    private void removeFile(String fileName) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof FileActionListener) {
            ((FileActionListener) targetFragment).onRemoveRequested(fileName);
            getDialog().dismiss();
        }
    }

    private void sendFile(String fileName) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof FileActionListener) {
            ((FileActionListener) targetFragment).onSendRequested(fileName);
            getDialog().dismiss();
        }
    }

    /**
     * Signing needs the target fragment to be a FilesTabFragment itself, not just a
     * FileActionListener.
     */
    private void signFile(String fileName) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof FilesTabFragment) {
            ((FilesTabFragment) targetFragment).signFile(fileName);
            getDialog().dismiss();
        }
    }

    private void addItemDecoration(DividerDecoration decoration) {
        mRecyclerViewSignatures.addItemDecoration(decoration);
    }

    /**
     * Uses filesFragment rather than the target fragment, and does nothing when either it or the
     * file name is null.
     */
    private void addVisualization(String fileName) {
        if (filesFragment != null && fileName != null) {
            ((FilesTabFragment) filesFragment).addVisualization(fileName);
            getDialog().dismiss();
        }
    }

    private void setSignaturesLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerViewSignatures.setLayoutManager(layoutManager);
    }

    /**
     * No button type is stored here, so onCreate reads 0; with showWithoutButtons false that shows
     * the sign and add-visualization buttons.
     */
    public static DocumentInfoBottomSheet newInstance(long fileId, int userId, boolean showWithoutButtons) {
        Bundle arguments = new Bundle();
        arguments.putLong("ARGUMENT_FILEID", fileId);
        arguments.putInt("ARGUMENT_USER", userId);
        arguments.putBoolean("ARGUMENT_WITHOUT_BUTTONS_MODE", showWithoutButtons);

        DocumentInfoBottomSheet sheet = new DocumentInfoBottomSheet();
        sheet.setArguments(arguments);
        return sheet;
    }

    /**
     * Stores the button type but no without-buttons flag, and hands over the files fragment
     * directly instead of through the arguments.
     */
    public static DocumentInfoBottomSheet newInstanceForFile(FilesTabParent fileFragment, long fileId, int userId, int buttonType) {
        Bundle arguments = new Bundle();
        arguments.putLong("ARGUMENT_FILEID", fileId);
        arguments.putInt("ARGUMENT_USER", userId);
        arguments.putInt("ARGUMENT_BUTTON_TYPE", buttonType);

        DocumentInfoBottomSheet sheet = new DocumentInfoBottomSheet();
        sheet.setArguments(arguments);
        sheet.setFilesFragment(fileFragment);
        return sheet;
    }

    private void createSignaturesAdapter(Signature document) {
        signaturesAdapter = new SignatureDetailsAdapter(document);
    }

    /**
     * The content's parent only exists after dialog.setContentView, so this must run after that
     * call; its layout params are cast to CoordinatorLayout params.
     */
    private void attachBottomSheetCallback(View contentView) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior == null)
            return;
        if (behavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
    }

    public void setFilesFragment(FilesTabParent fragment) {
        this.filesFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The document is read again on every click instead of cached; if it no longer exists,
        // every button is ignored.
        Signature document = (new DocumentRecord()).findById(fileId);

        if (document != null) {
            String fileName = document.getName();

            switch (view.getId()) {
                case R.id.button_remove:
                    removeFile(fileName);
                    break;
                case R.id.button_send:
                    sendFile(fileName);
                    break;
                case R.id.button_sign:
                    signFile(fileName);
                    break;
                case R.id.button_add_visualization:
                    addVisualization(fileName);
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the sheet has to be built through one of the
        // factories.
        int userId = getArguments().getInt("ARGUMENT_USER");
        userSettings = new UserSettings(userId);
        fileId = getArguments().getLong("ARGUMENT_FILEID");
        buttonType = getArguments().getInt("ARGUMENT_BUTTON_TYPE");
        withoutButtonsMode = getArguments().getBoolean("ARGUMENT_WITHOUT_BUTTONS_MODE");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.bottom_sheet_document_info, null);
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);
        // The callback is attached only after setContentView has given the content its parent.
        attachBottomSheetCallback(contentView);

        mButtonRemove.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        mButtonSign.setOnClickListener(this);
        mButtonAddVisualization.setOnClickListener(this);

        // These branches only hide or show particular views; any view not touched keeps the
        // visibility from the layout. Example: without-buttons mode false and buttonType 1 shows
        // only the send button here, while buttonType 0 shows sign and add visualization.
        if (withoutButtonsMode) {
            mButtonRemove.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        } else {
            if (buttonType == 0) {
                mButtonSign.setVisibility(View.VISIBLE);
                mButtonAddVisualization.setVisibility(View.VISIBLE);
            } else if (buttonType == 1) {
                mButtonSend.setVisibility(View.VISIBLE);
            }
        }

        Signature document = (new DocumentRecord()).findById(fileId);

        // The list is shown and its adapter created before the null check, so a missing document
        // still gets an adapter built with null.
        mLayoutSignaturesList.setVisibility(View.VISIBLE);

        createSignaturesAdapter(document);
        setupSignaturesList(context);

        if (document == null) {
            return;
        }

        // Example: a document that is self-signed but not visualized keeps the list; one that is
        // neither hides it.
        if (!document.isSelfSigned() && !document.isVisualized()) {
            mLayoutSignaturesList.setVisibility(View.GONE);
        }

        // Overrides the buttonType 0 branch above, so a visualized document never offers add
        // visualization.
        if (document.isVisualized()) {
            mButtonAddVisualization.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the target fragment to receive remove and send requests with the document's
     * file name.
     */
    public interface FileActionListener {
        void onRemoveRequested(String fileName);

        void onSendRequested(String fileName);
    }
}
