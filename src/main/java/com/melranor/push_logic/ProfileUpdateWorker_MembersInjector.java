/*
 * Dagger members injector that sets ProfileUpdateWorker's repository field from an
 * AccountRepository provider.
 */
package com.melranor.push_logic;

import com.melranor.screens.account.components.AccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileUpdateWorker_MembersInjector implements MembersInjector<ProfileUpdateWorker> {
  private final Provider<AccountRepository> repositoryProvider;

  public ProfileUpdateWorker_MembersInjector(Provider<AccountRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ProfileUpdateWorker> create(
      Provider<AccountRepository> repositoryProvider) {
    return new ProfileUpdateWorker_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ProfileUpdateWorker instance) {
    // Unlike a Lazy field, the repository is obtained right away here, so any cost of building it
    // is paid during injection.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(ProfileUpdateWorker instance,
      AccountRepository repository) {
    // Direct field write, so the field cannot be private.
    instance.repository = repository;
  }
}
