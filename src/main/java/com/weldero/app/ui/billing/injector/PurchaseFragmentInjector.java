/*
 * Sets the billingService field of a PurchaseFragment from one BillingApi provider. injectMembers
 * hands off to injectFields, which calls get once on every injection. The field must stay visible
 * in this package.
 */
package com.weldero.app.ui.billing.injector;

import com.weldero.app.data.billing.api.BillingApi;

public final class PurchaseFragmentInjector implements dagger.MembersInjector<PurchaseFragment> {
    private final javax.inject.Provider<BillingApi> billingProvider;

    public PurchaseFragmentInjector(javax.inject.Provider<BillingApi> billingProvider){  
        // The assert applies only with assertions enabled; otherwise a null provider fails only at
        // its first get.
        assert billingProvider != null;
        this.billingProvider = billingProvider;
    }

    public static dagger.MembersInjector<PurchaseFragment> create(javax.inject.Provider<BillingApi> billingProvider){
    return new PurchaseFragmentInjector(billingProvider); 
    }

    @Override 
    public void injectMembers(PurchaseFragment instance) {
        injectFields(instance);
    }

    public void injectFields(PurchaseFragment instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.billingService = billingProvider.get();
    }
}
