// Part of the billing stand-in (see IabHelper): what the user owns. The stand-in's store sells
// nothing, so it is always empty.
package com.zenrorio.drawyourpoem.util.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases = new ArrayList<>();

    public List<String> getAllOwnedSkus() {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        return skus;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
