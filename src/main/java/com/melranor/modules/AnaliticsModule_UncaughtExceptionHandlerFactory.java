/*
 * Implements Dagger's Factory for the uncaught-exception handler. get() takes the Application from
 * its provider and passes it to AnaliticsModule.uncaughtExceptionHandler. This class caches
 * nothing, so each call runs that method again, including its Loggly setup.
 */
package com.melranor.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnaliticsModule_UncaughtExceptionHandlerFactory implements Factory<Thread.UncaughtExceptionHandler> {
  private final AnaliticsModule module;

  private final Provider<Application> applicationProvider;

  public AnaliticsModule_UncaughtExceptionHandlerFactory(AnaliticsModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Thread.UncaughtExceptionHandler get() {
    // A null result from the module method throws a NullPointerException carrying this message
    // instead of being returned.
    return Preconditions.checkNotNull(
        module.uncaughtExceptionHandler(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Thread.UncaughtExceptionHandler> create(AnaliticsModule module,
      Provider<Application> applicationProvider) {
    return new AnaliticsModule_UncaughtExceptionHandlerFactory(module, applicationProvider);
  }

  public static Thread.UncaughtExceptionHandler proxyUncaughtExceptionHandler(AnaliticsModule instance,
      Application application) {
    return instance.uncaughtExceptionHandler(application);
  }
}
