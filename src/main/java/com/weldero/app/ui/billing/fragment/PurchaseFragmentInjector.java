package com.weldero.app.ui.billing.fragment;

import com.weldero.app.data.billing.api.BillingApi;

/**
 * Sets only billingService on a PurchaseFragment. It is assigned from this class, so the field
 * must stay visible in this package.
 */
public final class PurchaseFragmentInjector implements a.a_2<PurchaseFragment> {
    private final b.a.a_2<BillingApi> billingProvider;

    public PurchaseFragmentInjector(b.a.a_2<BillingApi> billingProvider){  
        // Checked only with assertions enabled.
        assert billingProvider != null;
        this.billingProvider = billingProvider;
    }

    public static a.a_2<PurchaseFragment> create(b.a.a_2<BillingApi> billingProvider){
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
        instance.billingService = billingProvider.b();
    }
}
