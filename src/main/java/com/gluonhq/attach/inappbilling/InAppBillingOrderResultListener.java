/*
 * Callback that receives an InAppBillingOrderResult when an order outcome is delivered.
 */
package com.gluonhq.attach.inappbilling;

public interface InAppBillingOrderResultListener {

    void onOrderResultReceived(InAppBillingOrderResult result);
}
