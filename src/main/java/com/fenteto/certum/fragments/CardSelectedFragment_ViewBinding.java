/*
 * ButterKnife binding for CardSelectedFragment: it assigns the list and empty-text views from the
 * layout on construction and clears both on unbind, which throws if called a second time.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CardSelectedFragment_ViewBinding implements Unbinder {
	private CardSelectedFragment target;

	public CardSelectedFragment_ViewBinding(CardSelectedFragment target, View source) {
		this.target = target;

		target.mRecyclerViewDefaultCert = Utils.findRequiredViewAsType(source, R.id.recycler_view_default_cert, "field 'mRecyclerViewDefaultCert'", RecyclerView.class);
		target.mNoCardText = Utils.findRequiredViewAsType(source, R.id.no_card_text, "field 'mNoCardText'", TextView.class);
	}

	@Override
	public void unbind() {
		CardSelectedFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerViewDefaultCert = null;
		target.mNoCardText = null;
	}
}
