/*
 * Shows the stored accounts in a bottom sheet list and reports the user's choice through an
 * AccountSelectionListener. newInstance supplies the listener and a selectable flag, and both are
 * handed to AccountSelectorAdapter together with the accounts. The cancel button only calls
 * onCancelled. Once shown, the sheet is made non-hideable, so it cannot be swiped away.
 */
package com.fenteto.certum.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.simplysign.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import account.AccountStore;
import app.adapter.AccountSelectorAdapter;

public class AccoutSelectorFragment extends BottomSheetDialogFragment {
    public AccoutSelectorFragment() { }

    @BindView(R.id.account_selector_list)
    RecyclerView optionList;

    public interface AccountSelectionListener {
        void onAccountSelected(int position);
        void onNewAccountRequested();
        void onRemoveRequested();
        void onCancelled();
    }

    private boolean selectable;
    private AccountSelectionListener listener;

    /**
     * listener and selectable are set only here. An instance made through the empty constructor,
     * as when the sheet is restored after a recreate, has a null listener and closes in onCreate.
     */
    public static AccoutSelectorFragment newInstance(AccountSelectionListener listener, boolean selectable) {
        AccoutSelectorFragment fragment = new AccoutSelectorFragment();
        fragment.listener = listener;
        fragment.selectable = selectable;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no listener, the list adapter and the cancel button would have nothing to report
        // to, so the sheet closes at once.
        if (listener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_account_selector, container, false);
        ButterKnife.bind(this, view);
        setupOptionList();
        return view;
    }

    private void setupOptionList() {
        // Accounts are read from a new AccountStore each time the view is created, so the list
        // shows the store's contents at that moment.
        AccountStore accountStore = new AccountStore(getContext());

        AccountSelectorAdapter adapter = new AccountSelectorAdapter(accountStore.getAccounts(), listener, selectable);
        optionList.setAdapter(adapter);
    }

    @OnClick(R.id.cancel_selection_btn)
    void onCancelClicked() {
        // Only notifies the listener. This method does not dismiss the sheet.
        listener.onCancelled();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The behavior can be changed only once the dialog is shown, when the sheet's internal
        // frame exists in its view tree.
        dialog.setOnShowListener(dialogInterface -> expandBottomSheet(dialogInterface));

        return dialog;
    }

    private static void expandBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // design_bottom_sheet is the Material library's own frame that holds the sheet content.
        FrameLayout bottomSheetInternal = dialog.findViewById(R.id.design_bottom_sheet);

        // If the frame is not found, the sheet keeps its default hideable behavior.
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).setHideable(false);
        }
    }
}
