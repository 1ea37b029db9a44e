package app.inject;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class MembersInjectors {

  public static <T> MembersInjector<T> noOp() {
    // One shared instance serves every T, since it only rejects null and injects nothing.
    return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
  }

  private enum NoOpMembersInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object ignore) {
      Preconditions.checkNotNull(ignore);
    }
  }
}
