/*
 * ButterKnife binding for CardFragment: the constructor looks up the three views in the inflated
 * layout and assigns them to the fragment's fields, failing if any view is missing or of the wrong
 * type, and unbind clears them again.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CardFragment_ViewBinding implements Unbinder {
	private CardFragment target;

	public CardFragment_ViewBinding(CardFragment target, View source) {
		this.target = target;

		target.mRecyclerViewCard = Utils.findRequiredViewAsType(source, R.id.recycler_view_card, "field 'mRecyclerViewCard'", RecyclerView.class);
		target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_card, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
		target.mNoCardText = Utils.findRequiredViewAsType(source, R.id.no_card_text, "field 'mNoCardText'", TextView.class);
	}

	@Override
	public void unbind() {
		CardFragment target = this.target;
		// A second unbind throws because the first call already released the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerViewCard = null;
		target.mSwipeLayout = null;
		target.mNoCardText = null;
	}
}
