package com.gluonhq.attach.inappbilling;

import com.gluonhq.attach.util.Services;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.concurrent.Worker;

public interface InAppBillingService {

    /**
     * Retrieves the service instance or {@link Optional#empty()} if such a service is not supported.
     */
    static Optional<InAppBillingService> create() {
        // Callers must check the Optional, because platforms without billing support return empty.
        return Services.get(InAppBillingService.class);
    }

    /**
     * Returns true only on devices where the in app billing service is supported.
     */
    boolean isSupported();

    /**
     * Updates when service supports in-app billing.
     */
    ReadOnlyBooleanProperty supportedProperty();

    /**
     * Sets an InAppBillingQueryResultListener, for listening at details of queried products.
     *
     * @param resultListener - queried product details will be received here
     */
    void setQueryResultListener(InAppBillingQueryResultListener resultListener);

    /**
     * Registers Product objects for later initialization.
     * @param products {@code List<Product>} to register for later initialization
     */
    void setRegisteredProducts(List<Product> products);

    /**
     * Initializes the service.
     * @param publicKey a String representing the publicKey to verify
     * @param products list of Products to register
     */
    void initialize(String publicKey, List<Product> products);

    /**
     * Returns true when the service is ready to query details on registered products.
     */
    boolean isReady();

    /**
     * Updates when the server is ready for retrieving details on registered Products.
     */
    ReadOnlyBooleanProperty readyProperty();

    /**
     * Initiates a query for retrieving details on registered products.
     * The Worker will contain the detailed products on success.
     */
    Worker<List<Product>> fetchProductDetails();

    /**
     * Initiates an order for the given product.
     * @param product - the product to order
     * @return Worker<ProductOrder> - an order containing detail about the purchase on success
     */
    Worker<ProductOrder> order(Product product);

    /**
     * To be called after an order has been spent and the resources have been allocated.
     * @param productOrder - has been spent and for which the resources have been allocated.
     * @return {@code Worker<Product>} with the upgraded Product for which the order was made
     */
    Worker<Product> finish(ProductOrder productOrder);

    /**
     * Receives order results as InAppBillingOrderResult objects, which wrap the ProductOrder.
     */
    void setOrderResultListener(InAppBillingOrderResultListener resultListener);
}
