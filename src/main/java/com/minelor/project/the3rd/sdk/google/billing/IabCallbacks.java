/*
 * Groups the listener interfaces for billing setup, purchase, consume, SKU detail lookup and
 * purchase restore. Each interface has a success method plus one or more failure methods. Purchase
 * outcomes always carry an IabPurchase, while every other failure is reported as a string.
 */
package com.minelor.project.the3rd.sdk.google.billing;

import java.util.List;

public class IabCallbacks {

    public interface IabInitListener {
        void success(boolean async);

        void fail(String e);
    }

    public interface OnPurchaseListener {
        void success(IabPurchase iabPurchase);

        void fail(IabPurchase iabPurchase);

        void cancelled(IabPurchase iabPurchase);

        void alreadyOwned(IabPurchase iabPurchase);
    }

    public interface OnConsumeListener {
        void success(IabPurchase iabPurchase);

        void fail(String e);
    }

    public interface OnFetchSkusDetailsListener {
        void success(List<IabSkuDetails> iabSkuDetailsList);

        void fail(String e);
    }

    public interface OnRestorePurchasesListener {
        void success(List<IabPurchase> iabPurchaseList);

        void fail(String e);
    }


}
