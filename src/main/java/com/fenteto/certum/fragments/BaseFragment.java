/*
 * Base for the app's fragments. After the host attaches, onCreate has the application's component
 * inject a session, a snackbar presenter and an alert presenter, then sets the presenter's
 * background color. The attached context is kept from onAttach to onDetach, and most display
 * helpers check it first and do nothing while the fragment is detached. Many protected helpers are
 * thin aliases that forward to one another, so snackbars, alerts, titles and the loading overlay
 * each end in one method. Subclasses may override getCardRepository to supply another session, and
 * the session aliases and findCardById follow that override.
 */
package com.fenteto.certum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import store.AlertDisplayer;
import store.SharedStore;

public class BaseFragment extends Fragment {

    /**
     * Filled by injection in onCreate; read through getCardRepository so a subclass can redirect
     * every session lookup.
     */
    @Inject
    protected UserSession cardRepository;

    /**
     * Snackbar presenter; onCreate sets its background color right after injection, so it is
     * styled before any message.
     */
    @Inject
    protected SharedStore snackbarPresenter;
    @Inject
    protected AlertDisplayer alertPresenter;
    /**
     * Created on the first setLoadingVisible call and reused for every later show and hide.
     */
    private LoadingFragment loadingFragment;
    /**
     * Non-null only between onAttach and onDetach; the display helpers test it to tell whether the
     * fragment is attached.
     */
    private Context attachedContext;

    /**
     * Needs the activity, so it is called only from onCreate, after attachment; the application
     * object must be a CloudSignApp or the cast throws.
     */
    private void injectDependencies() {
        CloudSignApp app = (CloudSignApp) getActivity().getApplication();
        app.getAppComponent().inject(this);
    }

    protected void showSnackbar(int textResId) {
        if (attachedContext != null) {
            // Snackbars anchor to the activity's root content view, so they appear over whatever
            // the host shows.
            snackbarPresenter.showMessage(getActivity().findViewById(android.R.id.content), textResId);
        }
    }

    protected void showSnackbarWithDuration(int textResId, int duration) {
        if (attachedContext != null) {
            snackbarPresenter.showMessage(getActivity().findViewById(android.R.id.content), textResId, duration);
        }
    }

    protected void showSnackbarText(String text, int duration) {
        if (attachedContext != null) {
            snackbarPresenter.showMessage(getActivity().findViewById(android.R.id.content), text, duration);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the color call, since snackbarPresenter is null until the
        // component fills it.
        injectDependencies();
        snackbarPresenter.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.attachedContext = null;
    }

    /**
     * Convenience accessor for the host activity. Returns {@code null} if the fragment hasn't
     * been attached to a {@link BaseSessionActivity} yet.
     */
    public BaseSessionActivity getHostActivity() {
        return getActivity() instanceof BaseSessionActivity
                ? ((BaseSessionActivity) getActivity()) : null;
    }

    /**
     * The host activity as the app's base screen; null while detached or under another host.
     */
    public BaseSessionActivity getBaseActivity() {
        return getHostActivity();
    }

    /**
     * The signed-in user's session, shared by every screen of the graph. Subclasses reach it
     * under three names.
     */
    protected UserSession getSession() {
        return getCardRepository();
    }

    protected UserSession getUserSession() {
        return getCardRepository();
    }

    protected UserSession getAppState() {
        return getCardRepository();
    }

    protected void showError(String message) {
        showErrorAlertMessage(message);
    }

    protected void showMessage(String text) {
        showSnackbarText(text, Snackbar.LENGTH_LONG);
    }

    protected void showMessage(int textResId, int duration) {
        showSnackbarWithDuration(textResId, duration);
    }

    protected void showToast(int textResId) {
        // Uses the attached context rather than getActivity, and shows for the short duration.
        if (attachedContext != null) {
            Toast.makeText(attachedContext, textResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host's title, which AppCompat shows in its action bar.
     */
    protected void setTitle(String title) {
        // The guard matters because getActivity returns null once the fragment is detached.
        if (attachedContext != null) {
            getActivity().setTitle(title);
        }
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    protected void showProgress(boolean shown) {
        setLoadingVisible(shown);
    }

    /**
     * Returns the card repository that this fragment should use.
     *
     * <p>The base implementation returns the {@link com.fenteto.certum.models.UserSession}
     * injected by Dagger.
     */
    protected UserSession getCardRepository() {
        return cardRepository;
    }

    /**
     * Linear scan of the session's cards, comparing each card number with equals; returns the
     * first match, or null when nothing matches or the list is empty. A null argument never
     * matches.
     */
    protected SmartCard findCardById(String number) {
        for (SmartCard card : getCardRepository().getItems()) {
            if (card.getNumber().equals(number)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Calls getContext, so it needs an attached fragment; flags 0 hides the keyboard with no extra
     * conditions.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Precondition: the host is an AppCompatActivity with a support action bar; unlike setTitle,
     * there is no detached check here.
     */
    protected void setActionBarTitle(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    /**
     * Both error variants use the fixed error title; the resource form goes through showAlert, the
     * string form through showAlertDialog.
     */
    protected void showErrorAlert(int descriptionId) {
        showAlert(R.string.alert_title_error, descriptionId);
    }

    protected void showErrorAlertMessage(String description) {
        showAlertDialog(getString(R.string.alert_title_error), description);
    }

    /**
     * Adds the overlay over android.R.id.content with commitNow, so isAdded is already true when a
     * second show arrives and the overlay is not added twice. Hiding uses an ordinary commit and
     * is issued whether or not the overlay was added.
     */
    protected void setLoadingVisible(boolean visible) {
        if (attachedContext == null) return;
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment.newInstance();
        }
        if (visible) {
            if (!loadingFragment.isAdded() && !loadingFragment.isVisible()) {
                getFragmentManager().beginTransaction()
                        .add(android.R.id.content, loadingFragment).commitNow();
            }
        } else {
            getFragmentManager().beginTransaction().remove(loadingFragment).commit();
        }
    }

    /**
     * Alerts go to the presenter with the attached context as their window source.
     */
    protected void showAlert(int titleId, int descriptionId) {
        if (attachedContext != null) {
            alertPresenter.showAlert(attachedContext, titleId, descriptionId);
        }
    }

    protected void showAlertDialog(String title, String description) {
        if (attachedContext != null) {
            alertPresenter.showAlert(attachedContext, title, description);
        }
    }

    /**
     * Outcome of a storage-permission request; FilesTabParent stores one and calls it when the
     * system result arrives.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

}
