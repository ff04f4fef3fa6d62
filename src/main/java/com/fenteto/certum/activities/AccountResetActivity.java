package com.fenteto.certum.activities;

import android.os.Bundle;

import com.fenteto.certum.CloudSignApp;

import javax.inject.Inject;

import storage.ActivationContext;

/**
 * A screen the graph injects (with the stored activation settings) but that no code of this tree
 * opens and no layout of it exists; it holds only what its injector fills.
 */
public class AccountResetActivity extends BaseSessionActivity {

    @Inject
    protected ActivationContext activationStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }
}
