/*
 * Fills the DocumentInfoBottomSheet view fields from its inflated layout and clears them again on
 * unbind. The constructor resolves each id through ButterKnife's required lookups, so a missing or
 * wrongly typed view throws at bind time.
 */
package com.fenteto.certum.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class DocumentInfoBottomSheet_ViewBinding implements Unbinder {
    private DocumentInfoBottomSheet target;


    public DocumentInfoBottomSheet_ViewBinding(DocumentInfoBottomSheet target, View source) {
        this.target = target;

        target.mLayoutSignaturesList = Utils.findRequiredViewAsType(source, R.id.layout_signatures_list, "field 'mLayoutSignaturesList'", LinearLayout.class);
        target.mRecyclerViewSignatures = Utils.findRequiredViewAsType(source, R.id.recycler_view_signatures, "field 'mRecyclerViewSignatures'", RecyclerView.class);
        target.mButtonRemove = Utils.findRequiredViewAsType(source, R.id.button_remove, "field 'mButtonRemove'", Button.class);
        target.mButtonSend = Utils.findRequiredViewAsType(source, R.id.button_send, "field 'mButtonSend'", Button.class);
        target.mButtonSign = Utils.findRequiredViewAsType(source, R.id.button_sign, "field 'mButtonSign'", Button.class);
        // The divider is looked up as a plain View, so any view type is accepted for this id.
        target.mDividerView = Utils.findRequiredView(source, R.id.divider, "field 'mDividerView'");
        target.mButtonAddVisualization = Utils.findRequiredViewAsType(source, R.id.button_add_visualization, "field 'mButtonAddVisualization'", Button.class);
    }

    @Override
    public void unbind() {
        DocumentInfoBottomSheet target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the sheet's references to the old view tree; the fragment must
        // not use them after this.
        target.mLayoutSignaturesList = null;
        target.mRecyclerViewSignatures = null;
        target.mButtonRemove = null;
        target.mButtonSend = null;
        target.mButtonSign = null;
        target.mDividerView = null;
        target.mButtonAddVisualization = null;
    }
}
