/*
 * Connects the annotated fields and handlers of TokenActivity to the inflated view tree, and later
 * undoes that. The constructor looks up each view by id, assigns it to the target's field and
 * attaches listeners that forward clicks and long presses to the target's methods. unbind clears
 * those fields and listeners so the activity no longer holds the views. The target's fields and
 * handler methods must stay non-private, since this class accesses them directly.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class TokenActivity_ViewBinding implements Unbinder {
  private TokenActivity target;

  private View timeSyncView;

  private View backView;

  private View settingsView;

  private View changeUserView;

  private View generateTokenLayoutView;

  public TokenActivity_ViewBinding(final TokenActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails if the id is missing or has another type. The optional lookups that
    // follow assign null when their id is absent from the layout.
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.toolbar_title_label, "field 'titleLabel'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email_label, "field 'userEmail'", TextView.class);
    target.tokenValue = Utils.findOptionalViewAsType(source, R.id.token_number, "field 'tokenValue'", TextView.class);
    target.countdownTokenText = Utils.findOptionalViewAsType(source, R.id.countdown_token_text, "field 'countdownTokenText'", TextView.class);
    target.countdownProgress = Utils.findOptionalViewAsType(source, R.id.progress_bar_generate_token, "field 'countdownProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.time_sync_tv, "method 'timeSyncClick'");
    target.syncTimeText = Utils.castView(view, R.id.time_sync_tv, "field 'syncTimeText'", TextView.class);
    timeSyncView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // runs timeSyncClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.timeSyncClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'backButton' and method 'onBackBtnClick'");
    target.backButton = Utils.castView(view, R.id.back, "field 'backButton'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.token_settings_btn, "method 'onSettingsClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_user_btn, "method 'onUserChangeClick'");
    changeUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserChangeClick();
      }
    });
    // This uses plain findViewById, not a required lookup, because the long-press handler is
    // optional. Without this view, no copy-on-long-press is wired.
    view = source.findViewById(R.id.generate_token_layout);
    if (view != null) {
      generateTokenLayoutView = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View clickedView) {
          return target.onGenerateTokenLayoutLongClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    TokenActivity target = this.target;
    // A second call throws, since the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLabel = null;
    target.userEmail = null;
    target.tokenValue = null;
    target.countdownTokenText = null;
    target.countdownProgress = null;
    target.syncTimeText = null;
    target.backButton = null;

    // The listeners are removed along with the references, so the views no longer call into the
    // activity.
    timeSyncView.setOnClickListener(null);
    timeSyncView = null;
    backView.setOnClickListener(null);
    backView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    changeUserView.setOnClickListener(null);
    changeUserView = null;
    // This view is touched only if it was found during binding.
    if (generateTokenLayoutView != null) {
      generateTokenLayoutView.setOnLongClickListener(null);
      generateTokenLayoutView = null;
    }
  }
}
