/*
 * Lazily created process-wide singleton that keeps a list of pay items and looks one up by SKU,
 * falling back to a new empty PayItem whenever nothing matches.
 */
package com.common.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PayConfigHolder {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * holder to other threads.
     */
    private static volatile PayConfigHolder instance = null;

    private final String configFileName = "payConfig.json";

    private List<PayItem> payItems = null;

    private PayConfigHolder() {
        payItems = new ArrayList<>();
    }

    public static PayConfigHolder getInstance() {
        if (instance == null) {
            synchronized (PayConfigHolder.class) {
                if (instance == null) {
                    instance = new PayConfigHolder();
                }
            }
        }

        return instance;
    }


    /**
     * Never returns null: a null or empty list, an empty SKU or no matching item all yield a fresh
     * PayItem, so callers cannot tell "not found" apart by a null check.
     */
    public PayItem getPayItem(String sku) {
        if (payItems == null || payItems.size() == 0 || TextUtils.isEmpty(sku)) {
            return new PayItem();
        }

        for (PayItem item : payItems) {
            if (item.getSku().equals(sku)) {
                return item;
            }
        }

        return new PayItem();
    }


}
