/*
 * Stand-in for the app store's billing (Gluon Attach's in-app billing) on the desktop, where there is
 * no store. It answers unpaid: billing is not supported and never ready, no product is approved and
 * every request to the store fails.
 */
package com.gluonhq.attach.inappbilling.impl;

import com.gluonhq.attach.inappbilling.InAppBillingOrderResultListener;
import com.gluonhq.attach.inappbilling.InAppBillingQueryResultListener;
import com.gluonhq.attach.inappbilling.InAppBillingService;
import com.gluonhq.attach.inappbilling.Product;
import com.gluonhq.attach.inappbilling.ProductOrder;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

public class DesktopInAppBillingService implements InAppBillingService {

    private final ReadOnlyBooleanWrapper supported = new ReadOnlyBooleanWrapper(false);
    private final ReadOnlyBooleanWrapper ready = new ReadOnlyBooleanWrapper(false);

    @Override
    public boolean isSupported() {
        return supported.get();
    }

    @Override
    public ReadOnlyBooleanProperty supportedProperty() {
        return supported.getReadOnlyProperty();
    }

    @Override
    public void setQueryResultListener(InAppBillingQueryResultListener resultListener) {
        // no store, so no query results
    }

    @Override
    public void setRegisteredProducts(List<Product> products) {
        // no store to register them with
    }

    @Override
    public void initialize(String publicKey, List<Product> products) {
        // no store to connect to: the service stays not ready
    }

    @Override
    public boolean isReady() {
        return ready.get();
    }

    @Override
    public ReadOnlyBooleanProperty readyProperty() {
        return ready.getReadOnlyProperty();
    }

    @Override
    public Worker<List<Product>> fetchProductDetails() {
        return refused();
    }

    @Override
    public Worker<ProductOrder> order(Product product) {
        return refused();
    }

    @Override
    public Worker<Product> finish(ProductOrder productOrder) {
        return refused();
    }

    @Override
    public void setOrderResultListener(InAppBillingOrderResultListener resultListener) {
        // no store, so no order results
    }

    // A request to the store that fails, as there is none.
    private static <T> Worker<T> refused() {
        Task<T> task = new Task<>() {
            @Override
            protected T call() {
                throw new UnsupportedOperationException("In-app billing is not available on the desktop");
            }
        };
        Platform.runLater(task);
        return task;
    }
}
