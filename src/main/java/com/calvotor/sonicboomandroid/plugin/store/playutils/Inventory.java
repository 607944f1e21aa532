package com.calvotor.sonicboomandroid.plugin.store.playutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query returned: product details by SKU, and owned purchases by SKU.
 */
public class Inventory {
    /**
     * Keyed by SKU, so a later entry for the same SKU replaces the earlier one.
     */
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    // In the order the store listed them
    Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    Inventory() { }

    // Null for a SKU the store did not return
    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    public List<String> getAllOwnedSkus() {
        // A copy in the store's order; changing it leaves the inventory as it is.
        return new ArrayList<String>(mPurchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
