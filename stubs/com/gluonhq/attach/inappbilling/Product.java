/*
 * Stand-in for Gluon Attach's in-app billing (com.gluonhq.attach:in-app-billing), which Maven Central
 * does not serve: the members that HappySwiper calls.
 */
package com.gluonhq.attach.inappbilling;

/**
 * A product that can be bought in the app store.
 */
public class Product {

    public enum Type { NON_CONSUMABLE }

    private final String id;
    private final Type type;
    private final ProductDetails details = new ProductDetails();

    public Product(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    public ProductDetails getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return id + " (" + type + ")";
    }
}
