/*
 * Creates RegionPickerViewModel instances, which take no dependencies. Because the factory holds
 * no state, create always returns the one shared INSTANCE, while each get still builds a new view
 * model.
 */
package com.melranor.screens.region.components;

import dagger.internal.Factory;

public final class RegionPickerViewModel_Factory implements Factory<RegionPickerViewModel> {
  private static final RegionPickerViewModel_Factory INSTANCE = new RegionPickerViewModel_Factory();

  @Override
  public RegionPickerViewModel get() {
    return new RegionPickerViewModel();
  }

  public static Factory<RegionPickerViewModel> create() {
    return INSTANCE;
  }
}
