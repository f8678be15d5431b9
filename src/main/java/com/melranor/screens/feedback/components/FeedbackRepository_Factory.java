/*
 * Supplies FeedbackRepository instances with no dependencies; create() returns one shared
 * stateless factory, while each get() still builds a new repository.
 */
package com.melranor.screens.feedback.components;

import dagger.internal.Factory;

public final class FeedbackRepository_Factory implements Factory<FeedbackRepository> {
  private static final FeedbackRepository_Factory INSTANCE = new FeedbackRepository_Factory();

  @Override
  public FeedbackRepository get() {
    return new FeedbackRepository();
  }

  public static Factory<FeedbackRepository> create() {
    return INSTANCE;
  }
}
