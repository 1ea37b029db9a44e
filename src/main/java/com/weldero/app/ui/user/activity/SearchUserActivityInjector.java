/*
 * Sets both service fields of a SearchUserActivity: searchService comes from a UserSearchApi
 * provider and userService from a UserApi provider. Both providers are kept at construction, and
 * injectMembers pulls one value from each on every call.
 */
package com.weldero.app.ui.user.activity;

import com.weldero.app.data.user.api.UserApi;
import com.weldero.app.data.user.api.UserSearchApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchUserActivityInjector implements MembersInjector<SearchUserActivity> {
  private final Provider<UserSearchApi> userSearchSourceProvider;
  private final Provider<UserApi> userRepositoryProvider;

  public SearchUserActivityInjector(
      Provider<UserSearchApi> userSearchSourceProvider, Provider<UserApi> userRepositoryProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise a null provider is
    // stored here and fails later with a NullPointerException at get().
    assert userSearchSourceProvider != null;
    this.userSearchSourceProvider = userSearchSourceProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<SearchUserActivity> create(
      Provider<UserSearchApi> userSearchSourceProvider, Provider<UserApi> userRepositoryProvider) {
    return new SearchUserActivityInjector(userSearchSourceProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchUserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchService = userSearchSourceProvider.get();
    instance.userService = userRepositoryProvider.get();
  }
}
