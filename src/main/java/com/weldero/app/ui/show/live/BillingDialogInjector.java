/*
 * Fills a BillingDialog's billingService with a BillingApi taken from a provider stored at
 * construction. injectMembers and injectMember do the same work: they reject a null dialog with
 * NullPointerException, then call get() once and assign the result.
 */
package com.weldero.app.ui.show.live;

import com.weldero.app.data.billing.api.BillingApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes BillingDialog.billingService directly, so the field must stay visible to this package.
 */
public final class BillingDialogInjector implements MembersInjector<BillingDialog> {
  private final Provider<BillingApi> billingRepositoryProvider;

  public BillingDialogInjector(
      Provider<BillingApi> billingRepositoryProvider) {
    // Only evaluated with assertions enabled, so a null provider otherwise survives until the
    // first injection.
    assert billingRepositoryProvider != null;
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  public static MembersInjector<BillingDialog> create(
      Provider<BillingApi> billingRepositoryProvider) {
    return new BillingDialogInjector(billingRepositoryProvider);
  }

  @Override
  public void injectMembers(BillingDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is consulted here rather than in the constructor, so each injection takes its
    // current value.
    instance.billingService = billingRepositoryProvider.get();
  }

    public void injectMember(BillingDialog dialog) {
    if (dialog == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    dialog.billingService = billingRepositoryProvider.get();
  }

}
