/*
 * Creates PostFormRepository objects, which take no dependencies, so one shared factory instance
 * serves every caller.
 */
package com.melranor.screens.postform.components;

import dagger.internal.Factory;

public final class PostFormRepository_Factory implements Factory<PostFormRepository> {

    private static final PostFormRepository_Factory INSTANCE = new PostFormRepository_Factory();

    /**
     * Each call still returns a new repository. Only the factory is shared.
     */
    public PostFormRepository get() {
        return new PostFormRepository();
    }

    public static Factory<PostFormRepository> create() {
        return INSTANCE;
    }
}
