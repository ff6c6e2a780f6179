/*
 * Stand-in for Gluon Attach's in-app billing (com.gluonhq.attach:in-app-billing), which Maven Central
 * does not serve: the members that HappySwiper calls.
 */
package com.gluonhq.attach.inappbilling;

public interface InAppBillingQueryResultListener {

    void onQueryResultReceived(InAppBillingQueryResult result);
}
