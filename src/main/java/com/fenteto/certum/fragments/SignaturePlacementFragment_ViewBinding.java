/*
 * Connects the views of SignaturePlacementFragment's layout to its fields and forwards their
 * events to its handler methods. The constructor looks up every view by ID and casts it. It
 * attaches a touch listener to the colored signature layout and debounced click listeners to the
 * wrapper, the remove button and the attach layout. It keeps those four views in fields. unbind
 * clears the target's fields, removes the four listeners and drops the target, so each instance
 * can be unbound once.
 */
package com.fenteto.certum.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignaturePlacementFragment_ViewBinding implements Unbinder {
    private SignaturePlacementFragment target;

    /**
     * Views that carry listeners, kept so unbind can detach them; the local variable view is
     * reused for each of them in the constructor.
     */
    private View signatureWrapperView;
    private View signatureBackgroundView;
    private View removeButtonView;
    private View attachButtonLayoutView;

    /**
     * Lint warns when a touch listener is set on a view without a performClick call, and this
     * annotation silences that warning for the constructor.
     */
    @SuppressLint("ClickableViewAccessibility")
    public SignaturePlacementFragment_ViewBinding(final SignaturePlacementFragment target, View source) {
        this.target = target;

        View view;
        target.mPlacementLayout = Utils.findRequiredViewAsType(source, R.id.placement_layout, "field 'mPlacementLayout'", RelativeLayout.class);
        target.mSignatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout_container, "field 'mSignatureLayout'", RelativeLayout.class);
        target.mSignatureLayoutWithPadding = Utils.findRequiredViewAsType(source, R.id.signature_data_layout_with_padding, "field 'mSignatureLayoutWithPadding'", ConstraintLayout.class);
        target.coloredLayoutWrapper = Utils.findRequiredViewAsType(source, R.id.signature_colored_layout_wrapper, "field 'coloredLayoutWrapper'", LinearLayout.class);
        // The description names both the field and the handler, so a missing view reports both
        // uses.
        view = Utils.findRequiredView(source, R.id.signature_colored_layout, "field 'mSignatureBackground' and method 'onSignaturePlacementTouch'");
        target.mSignatureBackground = Utils.castView(view, R.id.signature_colored_layout, "field 'mSignatureBackground'", RelativeLayout.class);
        signatureBackgroundView = view;
        // The touch handler's return value is passed straight back to Android: true consumes the
        // gesture's later events, false leaves them to other handlers. Unlike the clicks below,
        // touches are not debounced.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onSignaturePlacementTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.signature_wrapper, "field 'mSignatureWrapper' and method 'onSignatureLayoutClick'");
        target.mSignatureWrapper = Utils.castView(view, R.id.signature_wrapper, "field 'mSignatureWrapper'", RelativeLayout.class);
        signatureWrapperView = view;
        // Debounced listeners drop rapid repeat clicks, so a double tap does not run the handler
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignatureLayoutClick();
            }
        });
        target.mSignatureImage = Utils.findRequiredViewAsType(source, R.id.signature_image, "field 'mSignatureImage'", ImageView.class);
        target.textWrapper = Utils.findRequiredViewAsType(source, R.id.text_wrapper, "field 'textWrapper'", LinearLayout.class);
        target.firstLineWrapper = Utils.findRequiredViewAsType(source, R.id.first_line_wrapper, "field 'firstLineWrapper'", LinearLayout.class);
        target.mSignatureName = Utils.findRequiredViewAsType(source, R.id.signature_name, "field 'mSignatureName'", TextView.class);
        target.mSignatureDate = Utils.findRequiredViewAsType(source, R.id.signature_date, "field 'mSignatureDate'", TextView.class);
        target.mSignatureReason = Utils.findRequiredViewAsType(source, R.id.signature_reason, "field 'mSignatureReason'", TextView.class);
        target.mSignatureLocation = Utils.findRequiredViewAsType(source, R.id.signature_location, "field 'mSignatureLocation'", TextView.class);
        target.mSignatureAdditionalName = Utils.findRequiredViewAsType(source, R.id.signature_additional_text, "field 'mSignatureAdditionalName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.signature_remove_button, "field 'mSignatureRemoveButton' and method 'onSignatureRemovedButtonClick'");
        target.mSignatureRemoveButton = Utils.castView(view, R.id.signature_remove_button, "field 'mSignatureRemoveButton'", ImageButton.class);
        removeButtonView = view;
        // Calls the handler that responds to the remove button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignatureRemovedButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.signature_attach_button_layout, "field 'mSignatureAttachButtonLayout' and method 'onSignatureAttachButtonLayoutClick'");
        target.mSignatureAttachButtonLayout = Utils.castView(view, R.id.signature_attach_button_layout, "field 'mSignatureAttachButtonLayout'", LinearLayout.class);
        attachButtonLayoutView = view;
        // The whole attach layout is the click target; its text view is bound below without a
        // listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignatureAttachButtonLayoutClick();
            }
        });
        target.mSignatureAttachButtonText = Utils.findRequiredViewAsType(source, R.id.signature_attach_button_text, "field 'mSignatureAttachButtonText'", TextView.class);
    }

    /**
     * Clears every bound field on the target before removing listeners. A second call throws,
     * because target is already null.
     */
    @Override
    public void unbind() {
        SignaturePlacementFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlacementLayout = null;
        target.mSignatureLayout = null;
        target.mSignatureLayoutWithPadding = null;
        target.coloredLayoutWrapper = null;
        target.mSignatureBackground = null;
        target.mSignatureWrapper = null;
        target.mSignatureImage = null;
        target.textWrapper = null;
        target.firstLineWrapper = null;
        target.mSignatureName = null;
        target.mSignatureDate = null;
        target.mSignatureReason = null;
        target.mSignatureLocation = null;
        target.mSignatureAdditionalName = null;
        target.mSignatureRemoveButton = null;
        target.mSignatureAttachButtonLayout = null;
        target.mSignatureAttachButtonText = null;

        // Each listener is removed and its view reference dropped, so the views no longer call
        // into the fragment.
        signatureBackgroundView.setOnTouchListener(null);
        signatureBackgroundView = null;
        signatureWrapperView.setOnClickListener(null);
        signatureWrapperView = null;
        removeButtonView.setOnClickListener(null);
        removeButtonView = null;
        attachButtonLayoutView.setOnClickListener(null);
        attachButtonLayoutView = null;

    }
}
