/**
 * Exports the billing API publicly and its implementation only to the util module.
 */
module com.gluonhq.attach.inappbilling {
    requires javafx.graphics;
    requires com.gluonhq.attach.util;
    exports com.gluonhq.attach.inappbilling;
    exports com.gluonhq.attach.inappbilling.impl to com.gluonhq.attach.util;
}
