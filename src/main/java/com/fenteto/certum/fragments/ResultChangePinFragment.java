/*
 * Shows the outcome of a PIN change and closes the host activity when the user confirms. Callers
 * create it through newInstance, which stores the card name, the success flag and the error text
 * as fragment arguments. onViewCreated reads these arguments and fills the views that binding
 * attached in onCreateView. The screen stays in portrait while the fragment is resumed, and free
 * rotation returns when it pauses.
 */
package com.fenteto.certum.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.simplysign.R;

public class ResultChangePinFragment extends BaseFragment {

    public static final String TAG = ResultChangePinFragment.class.getSimpleName();
    private static final String ARGUMENTS_CARD_NAME = "card_name";
    private static final String ARGUMENTS_CALLBACK = "callback";
    private static final String ARGUMENTS_ERROR_INFO = "error_info";

    @BindView(R.id.image_callback) protected ImageView mImageCallback;
    @BindView(R.id.text_callback) protected TextView mTextCallback;
    @BindView(R.id.text_callback_summary) protected TextView mTextCallbackSummary;

    /**
     * Fragment arguments are restored when the fragment is recreated, so the result survives
     * rotation or process restore. A fragment built with the bare constructor has no arguments,
     * and onViewCreated would then fail.
     */
    public static ResultChangePinFragment newInstance(String cardName, boolean callback, String errorInfo){
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENTS_CARD_NAME, cardName);
        arguments.putBoolean(ARGUMENTS_CALLBACK, callback);
        arguments.putString(ARGUMENTS_ERROR_INFO, errorInfo);

        ResultChangePinFragment fragment = new ResultChangePinFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_callback_change_pin, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the portrait lock set in onResume, so the lock lasts only while this
        // fragment is in front.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String cardName = arguments.getString(ARGUMENTS_CARD_NAME);
        boolean callback = arguments.getBoolean(ARGUMENTS_CALLBACK);
        String errorInfo = arguments.getString(ARGUMENTS_ERROR_INFO);

        // On success the summary is hidden and the success image replaces the background. On
        // failure only the summary text changes, so the main text and the image keep their layout
        // defaults.
        if (callback){
            // The card name goes after the resource text, followed by a closing quote. For
            // example, the name Card1 gives the resource text, then Card1, then a double quote. A
            // null name appears as the word null.
            String changedPinInfo = getString(R.string.callback_pin_you_changed_pin_for_card) +
                    cardName + "\"";
            mTextCallback.setText(changedPinInfo);
            mTextCallbackSummary.setVisibility(View.GONE);
            Drawable successBackground = ContextCompat.getDrawable(getContext(), R.drawable.ic_success);

            mImageCallback.setBackground(successBackground);

        } else {
            // A null errorInfo shows an empty summary, because TextView treats null text as empty.
            mTextCallbackSummary.setText(errorInfo);
        }
    }

    @OnClick(R.id.button_callback)
    protected void acceptCallbackInfo(){
        Activity activity = getActivity();
        // The activity is null once the fragment is detached, so the click is then ignored.
        if (activity == null){
            return;
        }
        activity.finish();
    }



}
