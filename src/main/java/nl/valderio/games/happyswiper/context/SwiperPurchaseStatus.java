/*
 * Callback through which SwiperPurchase reports billing state changes.
 */
package nl.valderio.games.happyswiper.context;

public interface SwiperPurchaseStatus {
    void onStatusChange(Status status);

    enum Status {READY, BUSY, SUCCEEDED, OWNED, CANCELLED, FAILED, UNAVAILABLE }
}
