/*
 * Connects the fragment's annotated fields to views in the inflated layout. It also routes clicks
 * on the checkbox row and on the add button to the fragment's handlers. unbind clears the fields
 * and listeners so that the views no longer reach the fragment.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fenteto.certum.simplysign.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The base class binding runs first, through super, and its unbind runs last.
 */
public class SignatureOptionBrowseFragment_ViewBinding extends SingleChoiceFragment_ViewBinding {
    private com.fenteto.certum.fragments.SignatureOptionBrowseFragment target;

    private View checkboxWrapperView;

    private View addNewBtnView;

    public SignatureOptionBrowseFragment_ViewBinding(final com.fenteto.certum.fragments.SignatureOptionBrowseFragment target,
                                                     View source) {
        super(target, source);

        this.target = target;

        // A required lookup throws when the layout lacks the id or the view has the wrong type, so
        // title, description, addNewBtnText, checkboxWrapper and addNewBtn are not null after
        // binding.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.description,
                "field 'description'", TextView.class);
        target.addNewBtnText = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.text_btn,
                "field 'addNewBtnText'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, com.fenteto.certum.simplysign.R.id.checkbox_wrapper,
                "method 'changeCheckBoxOption'");
        target.checkboxWrapper = Utils.castView(view, com.fenteto.certum.simplysign.R.id.checkbox_wrapper,
                "field 'checkboxWrapper'", RelativeLayout.class);
        checkboxWrapperView = view;
        // The debouncing listener filters out rapid repeat clicks before calling the fragment's
        // checkbox handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.changeCheckBoxOption(clicked);
            }
        });
        // Optional lookups can leave checkboxTitle and checkbox null, which is why the fragment
        // checks checkbox for null before using it.
        target.checkboxTitle = Utils.findOptionalViewAsType(source, com.fenteto.certum.simplysign.R.id.checkbox_title,
                "field 'checkboxTitle'", TextView.class);
        target.checkbox = Utils.findOptionalViewAsType(source, R.id.checkbox, "field 'checkbox'",
                AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, com.fenteto.certum.simplysign.R.id.add_new_btn,
                "field 'addNewBtn' and method 'addBtnClick'");
        target.addNewBtn = view;
        addNewBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        com.fenteto.certum.fragments.SignatureOptionBrowseFragment target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.description = null;
        target.addNewBtnText = null;
        target.checkboxWrapper = null;
        target.checkboxTitle = null;
        target.checkbox = null;
        target.addNewBtn = null;

        // Listeners are removed so that the views no longer call into a fragment whose fields are
        // now null.
        checkboxWrapperView.setOnClickListener(null);
        checkboxWrapperView = null;
        addNewBtnView.setOnClickListener(null);
        addNewBtnView = null;

        super.unbind();
    }
}
