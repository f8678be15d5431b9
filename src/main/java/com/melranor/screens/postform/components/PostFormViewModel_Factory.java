/*
 * Produces PostFormViewModel instances, each built around a PostFormRepository taken from the
 * supplied provider.
 */
package com.melranor.screens.postform.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostFormViewModel_Factory implements Factory<PostFormViewModel> {
    private final Provider<PostFormRepository> repositoryProvider;

    public PostFormViewModel_Factory(Provider<PostFormRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Makes a new view model per call. Because the repository factory shown here builds a new
     * repository each time, sharing depends on how this provider is set up.
     */
    public PostFormViewModel get() {
        return new PostFormViewModel(this.repositoryProvider.get());
    }

    public static Factory<PostFormViewModel> create(Provider<PostFormRepository> repositoryProvider) {
        return new PostFormViewModel_Factory(repositoryProvider);
    }
}
