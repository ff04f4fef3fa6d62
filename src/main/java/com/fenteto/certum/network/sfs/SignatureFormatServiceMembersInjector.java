package com.fenteto.certum.network.sfs;

import com.fenteto.certum.models.UserSession;

import dagger.MembersInjector;

/**
 * Sets session directly, which is why that field is protected rather than private.
 */
public final class SignatureFormatServiceMembersInjector implements MembersInjector<SignatureFormatService> {
    public static void injectSession(SignatureFormatService instance, UserSession session) {
        instance.session = session;
    }
}
