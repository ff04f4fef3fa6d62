/*
 * Sets SignatureFormatService's session field from a Provider. injectMembers takes a fresh value
 * from the provider on each call. The static injectSession assigns it directly, which works
 * because the field is protected and this class is in the same package.
 */
package com.fenteto.certum.network.sfs;

import com.fenteto.certum.models.UserSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignatureFormatServiceMembersInjector implements MembersInjector<SignatureFormatService> {

    private final Provider<UserSession> sessionProvider;

    public SignatureFormatServiceMembersInjector(Provider<UserSession> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void injectMembers(SignatureFormatService instance) {
        injectSession(instance, sessionProvider.get());
    }

    public static void injectSession(SignatureFormatService instance, UserSession session) {
        instance.session = session;
    }
}
