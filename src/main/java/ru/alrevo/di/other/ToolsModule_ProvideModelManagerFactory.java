package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.alrevo.common.toolsFragments.viewModelManager.IToolsViewModelManager;

/**
 * Supplies an IToolsViewModelManager from the module's no-argument provideModelManager method. No
 * other bindings are needed.
 */
public final class ToolsModule_ProvideModelManagerFactory implements Factory<IToolsViewModelManager> {
  private final ToolsModule module;

  public ToolsModule_ProvideModelManagerFactory(ToolsModule module) {
    this.module = module;
  }

  @Override
  public IToolsViewModelManager get() {
    // The module is called on every get, since nothing is stored here. A null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideModelManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IToolsViewModelManager> create(ToolsModule module) {
    return new ToolsModule_ProvideModelManagerFactory(module);
  }
}
