/*
 * Stand-in for Gluon Attach's in-app billing (com.gluonhq.attach:in-app-billing), which Maven Central
 * does not serve: the members that HappySwiper calls.
 */
package com.gluonhq.attach.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * An order of a product, with the fields the app store returned for it.
 */
public class ProductOrder {

    private final Product product;
    private final Map<String, Object> fields = new HashMap<>();

    public ProductOrder(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
