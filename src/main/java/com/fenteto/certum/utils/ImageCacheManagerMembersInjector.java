/*
 * Dagger members injector that puts the provided UserSession into ImageCacheManager's session
 * field; ImageCacheManager's inject call runs it on every getInstance.
 */
package com.fenteto.certum.utils;

import com.fenteto.certum.models.UserSession;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Wstrzykniecie memberow dla ImageCacheManager
 */
public final class ImageCacheManagerMembersInjector implements MembersInjector<ImageCacheManager> {

    private final Provider<UserSession> sessionProvider;

    public ImageCacheManagerMembersInjector(Provider<UserSession> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void injectMembers(ImageCacheManager instance) {
        // A new value is fetched from the provider on each injection.
        injectSession(instance, sessionProvider.get());
    }

    public static void injectSession(ImageCacheManager instance, UserSession session) {
        instance.session = session;
    }


}
