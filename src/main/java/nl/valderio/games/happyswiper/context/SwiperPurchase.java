/*
 * Wraps the Gluon in-app billing service for a single non-consumable product that unlocks the pro
 * levels, and reports progress through one SwiperPurchaseStatus handler. addStatusHandler must run
 * first, because it creates the service and stores the handler; once the service turns ready,
 * handle_ready_status registers the product, installs a query listener and fetches product
 * details. Purchase state, currency and price are kept in app preferences under the PRO_ID,
 * PRO_CURRENCY and PRO_PRICE keys. The static ORDERING flag is shared by every instance and admits
 * one order at a time; it is cleared on a final order result, on failure, or by a timer after
 * ORDER_WAIT.
 */
package nl.valderio.games.happyswiper.context;

import com.gluonhq.attach.inappbilling.InAppBillingOrderResult;
import com.gluonhq.attach.inappbilling.InAppBillingQueryResult;
import com.gluonhq.attach.inappbilling.InAppBillingService;
import com.gluonhq.attach.inappbilling.Product;
import com.gluonhq.attach.inappbilling.ProductDetails;
import com.gluonhq.attach.inappbilling.ProductOrder;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;

import nl.valderio.games.happyswiper.context.SwiperPurchaseStatus.Status;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class SwiperPurchase {
    /**
     * Store id of the product; it is both registered with the service and ordered.
     */
    public static final String PRODUCT_ID = "nl.valderio.games.happyswiper.ProLevels";
    /**
     * Preference keys; the static getters treat a stored value equal to the key itself as meaning
     * nothing is stored.
     */
    public static final String PRO_ID = "ProLevelBought";
    public static final String PRO_PRICE = "ProLevelPrice";
    public static final String PRO_CURRENCY = "ProLevelCurrency";

    /**
     * True while an order is in flight; it is cleared through Platform.runLater, so the write
     * lands on the JavaFX thread.
     */
    private static final BooleanProperty ORDERING = new SimpleBooleanProperty();
    private static final BooleanProperty FETCHING = new SimpleBooleanProperty();

    private static final AppLogger LOG = AppUtil.getLogger(SwiperPurchase.class.getSimpleName());
    /**
     * Timeout in milliseconds before an unfinished order is reported as failed: 20000 ms is 20
     * seconds.
     */
    private static final long ORDER_WAIT = 20000L;

    /**
     * Static, so an approval seen by any instance or earlier fetch still counts when load_products
     * decides whether to report UNAVAILABLE.
     */
    private static Product bought = null;
    /**
     * Value written under PRO_ID when a purchase is confirmed; isProVersion compares the stored
     * value against it.
     */
    private static String pro_id = "";
    private InAppBillingService service = null;
    private SwiperPurchaseStatus handler = null;

    static {
        pro_id = AppContext.getPurchaseId(PRODUCT_ID);
        bought = null;
        ORDERING.set(false);
        FETCHING.set(false);
    }

    public void addStatusHandler(SwiperPurchaseStatus handler) {
        this.handler = handler;

        // Throws when the platform has no billing service, so nothing below runs and service stays
        // as it was.
        service = InAppBillingService.create().orElseThrow(() -> new RuntimeException("Could not load In-App Billing service"));

        service.supportedProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if (!(boolean) newValue) handler.onStatusChange(Status.FAILED);
        });

        service.readyProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            // Each switch to ready re-registers the product and fetches details again.
            if ((boolean) newValue) handle_ready_status();
        });
    }

    public void loadProducts() {
        if (!SwiperPurchase.isPurchaseAvailable()) return;

        if (service != null) {
            if (!service.isSupported()) {
                handler.onStatusChange(Status.FAILED);
            } else {
                if (service.isReady()) {
                    load_products();
                } else {
                    // This invalidation listener runs handle_ready_status without checking the new
                    // value, unlike the change listener added in addStatusHandler.
                    service.readyProperty().addListener(p -> handle_ready_status());
                }
            }
        }
    }

    public static boolean isPurchaseAvailable() {
        // As written this returns false, so every method that checks it returns early or takes its
        // fallback.
        return false;
    }

    public static boolean isProVersion() {
        if (SwiperPurchase.isPurchaseAvailable()) {
            String id = AppContext.getPreference(PRO_ID);
            // The stored value must be the purchase id and not the key name; for example, a stored
            // "ProLevelBought" yields false.
            return !PRO_ID.equals(id) && pro_id.equals(id);
        }
        return false;
    }

    public boolean isSupported() {
        if (SwiperPurchase.isPurchaseAvailable() && service != null) {
            if (service.isSupported()) return true;
        }
        return false;
    }

    public boolean isReady() {
        if (SwiperPurchase.isPurchaseAvailable() && service != null) {
            if (service.isReady()) return true;
        }
        return false;
    }

    public void buyProLevels() {
        try {
            if (SwiperPurchase.isPurchaseAvailable() && service != null && service.isReady()) {
                // A second call while an order is still running does nothing.
                if (!ORDERING.get()) {
                    ORDERING.set(true);
                    order(new Product(PRODUCT_ID, Product.Type.NON_CONSUMABLE));
                }
            }
        } catch (Exception e) {
            LOG.severe(e.toString());
        }
    }

    public static String getPrice() {
        String price = AppContext.getPreference(PRO_PRICE);
        if (PRO_PRICE.equals(price)) {
            // Stored value equal to the key means no price was saved yet.
            price = "2,29"; // FAIL SAVE
        }
        return price;
    }

    public static Currency getCurrency() {
        String currency = AppContext.getPreference(PRO_CURRENCY);
        if (PRO_CURRENCY.equals(currency)) {
            currency = "EUR";  // FAIL SAVE
            return Currency.getInstance(currency);
        }
        return Currency.getInstance(currency);
    }

    /**
     * Installs a handler that only logs, replacing any earlier handler and creating a new service,
     * but only when a purchase is already recorded.
     */
    public void checkProLevelsState() {
        if (SwiperPurchase.isProVersion()) {
            addStatusHandler(state -> {
                switch (state) {
                    case READY -> LOG.info("Prolevels purchase is ok");
                    case FAILED -> LOG.info("Prolevels purchase is failed");
                    default -> LOG.info("Prolevels purchase is deleted " + state);
                }
            });
        }
    }

    /**
     * Only clears the ordering flag; stored preferences stay as they are.
     */
    public static void removePurchase() {
        ORDERING.set(false);
    }

    private void handle_ready_status() {

        service.setRegisteredProducts(Arrays.asList(new Product(PRODUCT_ID, Product.Type.NON_CONSUMABLE)));
        service.setQueryResultListener(res -> {
            InAppBillingQueryResult result = res;
            LOG.debug("handle_ready_status result " + result.getProductOrders());
            // No orders returned clears the purchase marker, so isProVersion turns false.
            if (result.getProductOrders().isEmpty()) {
                LOG.debug("handle_ready_status removePurchase");
                AppContext.removePreference(PRO_ID);
            } else {
                for (var order : result.getProductOrders()) {
                    // Only an approved order marks the purchase, but currency and price are stored
                    // for every order returned.
                    if (ProductDetails.State.APPROVED.equals(order.getProduct().getDetails().getState())) {
                        bought = order.getProduct();
                        AppContext.setPreference(PRO_ID, pro_id);
                        handler.onStatusChange(Status.READY);
                    }
                    AppContext.setPreference(PRO_CURRENCY, order.getProduct().getDetails().getCurrency());
                    AppContext.setPreference(PRO_PRICE, get_pro_price(order.getProduct().getDetails().getPrice()));
                }
            }
        });

        // Runs after the query listener is set, so results from the fetch reach it.
        load_products();
    }

    private void load_products() {
        // Skips the call when another fetch is already being set up.
        if (!FETCHING.get()) {
            FETCHING.set(true);
        } else {
            return;
        }

        Worker<List<Product>> productDetails = service.fetchProductDetails();
        if (productDetails != null) {
            productDetails.stateProperty().addListener((ChangeListener) (obs, old_state, new_state) -> {
                LOG.debug("load_products stateProperty old " + old_state + " -> new " + new_state);
                // Any other state, including RUNNING and FAILED, is reported as BUSY, once per
                // transition.
                if (new_state.equals(Worker.State.SUCCEEDED)) {
                    for (var product : productDetails.getValue()) {
                        LOG.debug("load_products product " + product);
                        if (ProductDetails.State.APPROVED.equals(product.getDetails().getState())) {
                            bought = product;
                            AppContext.setPreference(PRO_ID, pro_id);
                            handler.onStatusChange(Status.READY);
                        }
                        AppContext.setPreference(PRO_CURRENCY, product.getDetails().getCurrency());
                        AppContext.setPreference(PRO_PRICE, get_pro_price(product.getDetails().getPrice()));
                    }
                    // No approved product in this result or any earlier one means the product is
                    // not owned.
                    if (bought == null) {
                        handler.onStatusChange(Status.UNAVAILABLE);
                    }
                } else {
                    handler.onStatusChange(Status.BUSY);
                }
            });
            FETCHING.set(false);
        }
    }

    /**
     * Starts the order Worker and follows it through three paths: the worker state, the service's
     * order result, and a timer that fails the order after ORDER_WAIT. Each final outcome cancels
     * the timer and clears ORDERING.
     */
    private void order(Product product) {
        try {
            Timer timer = new Timer("Timer");

            Worker<ProductOrder> order = service.order(product);
            // A worker failure is reported directly; on success only the flag is cleared, because
            // the outcome is reported by the order result listener below.
            order.stateProperty().addListener((ChangeListener) (obs, old_state, new_state) -> {
                ProductOrder prod_order = (ProductOrder)order.getValue();
                if (new_state == Worker.State.FAILED) {
                    LOG.severe("Failed: " + order.getException().getLocalizedMessage());
                    timer.cancel();
                    handler.onStatusChange(Status.FAILED);
                    Platform.runLater(() -> ORDERING.set(false));
                } else if (new_state == Worker.State.SUCCEEDED) {
                    timer.cancel();
                    Platform.runLater(() -> ORDERING.set(false));
                }
            });

            // Replaces any listener left from a previous order.
            service.setOrderResultListener(stat -> {
                InAppBillingOrderResult result = (InAppBillingOrderResult) stat;
                Product pruduct = result.getProductOrder().getProduct();
                switch (pruduct.getDetails().getState()) {
                    case INVALID -> {
                        handler.onStatusChange(Status.FAILED);
                        LOG.debug("Invalid: " + order.getValue().getFields().get("orderId") + " " + order.getValue().getFields().get("token")
                                + " (" + order.getValue().getFields().get("code") + ")");
                        Platform.runLater(() -> ORDERING.set(false));
                    }
                    // A pending purchase cancels the timeout and keeps ORDERING set until a later
                    // result arrives.
                    case INITIATED -> {
                        timer.cancel();
                        handler.onStatusChange(Status.BUSY);
                    }
                    case CANCELLED -> {
                        handler.onStatusChange(Status.CANCELLED);
                        LOG.debug("Cancelled: " + order.getValue().getFields().get("orderId") + " " + order.getValue().getFields().get("token")
                                + " (" + order.getValue().getFields().get("code") + ")");
                        timer.cancel();
                        Platform.runLater(() -> ORDERING.set(false));
                    }
                    // Both states persist the purchase; OWNED means the product was already bought
                    // and is reported as OWNED, while APPROVED is reported as SUCCEEDED.
                    case OWNED, APPROVED -> {
                        bought = pruduct;
                        AppContext.setPreference(PRO_ID, pro_id);
                        AppContext.setPreference(PRO_CURRENCY, bought.getDetails().getCurrency());
                        AppContext.setPreference(PRO_PRICE, get_pro_price(bought.getDetails().getPrice()));
                        if (pruduct.getDetails().getState() == ProductDetails.State.OWNED) {
                            handler.onStatusChange(Status.OWNED);
                        } else {
                            handler.onStatusChange(Status.SUCCEEDED);
                        }
                        timer.cancel();
                        Platform.runLater(() -> ORDERING.set(false));
                    }
                    // Leaves ORDERING set and the timer running, so the timer task ends the order
                    // after ORDER_WAIT.
                    default -> {
                        handler.onStatusChange(Status.FAILED);
                        LOG.severe("Error: state " + order.getValue().getProduct().getDetails().getState());
                    }
                }
            });

            // Fails the order if it is still running after ORDER_WAIT.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread; it reports only if no result cleared the
                    // flag within the 20 seconds.
                    if (ORDERING.get()) {
                        handler.onStatusChange(Status.FAILED);
                        Platform.runLater(() -> ORDERING.set(false));
                    }
                }
            }, ORDER_WAIT);
        } catch (Exception e) {
            // Any failure while starting the order is reported as FAILED and frees the flag for a
            // new attempt.
            LOG.debug("Exception: " + e);
            handler.onStatusChange(Status.FAILED);
            Platform.runLater(() -> ORDERING.set(false));
        }
    }

    private String get_pro_price(String value) {
        // Removes every run of characters other than digits, dots and commas; for example "€ 2,29"
        // becomes "2,29".
        return value.replaceAll("[^\\d.,]+","");
    }
}
