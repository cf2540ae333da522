/*
 * Adapts ContextModule to Dagger's Factory interface: create or the constructor binds a module,
 * and get asks that module for its Context on each call.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory: each get() calls ContextModule.providesContext() again,
 * so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class ContextModule_ProvidesContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_ProvidesContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // A null context from the module makes this throw NullPointerException with the message below
    // instead of returning null.
    return Preconditions.checkNotNull(
        module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ContextModule module) {
    return new ContextModule_ProvidesContextFactory(module);
  }
}
