/*
 * Stand-in for Gluon Attach's in-app billing (com.gluonhq.attach:in-app-billing), which Maven Central
 * does not serve: the members that HappySwiper calls.
 */
package com.gluonhq.attach.inappbilling;

/**
 * What the app store tells of a product: its state for this user, its price and currency.
 * Unknown (null) until a store fills it in.
 */
public class ProductDetails {

    public enum State { INITIATED, CANCELLED, INVALID, OWNED, APPROVED }

    private State state;
    private String currency;
    private String price;

    public State getState() {
        return state;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }
}
