package com.fenteto.certum.utils;

import com.fenteto.certum.models.UserSession;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Wstrzykniecie memberow dla ImageCacheManager
 */
public final class ImageCacheManagerMembersInjector implements MembersInjector<ImageCacheManager> {

    /**
     * Provider is read on every injectMembers call, so each injection may supply a new session.
     */
    private final Provider<UserSession> documentProvider;

    public ImageCacheManagerMembersInjector(Provider<UserSession> documentProvider) {
        this.documentProvider = documentProvider;
    }

    @Override
    public void injectMembers(ImageCacheManager instance) {
        injectModel(instance, documentProvider.get());
    }

    public static void injectModel(ImageCacheManager instance, UserSession document) {
        instance.document = document;
    }


}
