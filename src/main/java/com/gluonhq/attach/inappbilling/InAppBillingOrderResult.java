package com.gluonhq.attach.inappbilling;

/**
 * Container class for delivering information about the result of an order.
 */
public class InAppBillingOrderResult {

    private final ProductOrder productOrder;

    /**
     * The order is stored as given, with no null check.
     */
    public InAppBillingOrderResult(ProductOrder productOrder) {
        this.productOrder = productOrder;
    }

    public ProductOrder getProductOrder() {
        return productOrder;
    }
}
