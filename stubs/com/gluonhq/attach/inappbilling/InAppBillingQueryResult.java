/*
 * Stand-in for Gluon Attach's in-app billing (com.gluonhq.attach:in-app-billing), which Maven Central
 * does not serve: the members that HappySwiper calls.
 */
package com.gluonhq.attach.inappbilling;

import java.util.List;

/**
 * Container class for delivering the orders found by a query of the registered products.
 */
public class InAppBillingQueryResult {

    private final List<ProductOrder> productOrders;

    public InAppBillingQueryResult(List<ProductOrder> productOrders) {
        this.productOrders = productOrders;
    }

    public List<ProductOrder> getProductOrders() {
        return productOrders;
    }
}
