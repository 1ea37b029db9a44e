package app.inject;

import app.MembersInjector;

public final class MembersInjectors {

  public static <T> MembersInjector<T> get() {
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
