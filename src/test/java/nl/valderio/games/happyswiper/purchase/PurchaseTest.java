/*
 * Checks the purchase dialog while it waits for the store, and that a purchase id stored as a
 * preference does not count as a purchase on its own. Neither test starts a program, so the base
 * class only resets the settings.
 */
package nl.valderio.games.happyswiper.purchase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javafx.scene.layout.Pane;
import javafx.scene.text.Text;

import nl.valderio.games.happyswiper.ProgramTestBase;
import nl.valderio.games.happyswiper.TestProgram;
import nl.valderio.games.happyswiper.context.SwiperPurchase;
import nl.valderio.games.happyswiper.purchase.pane.PurchasePane;
import nl.valderio.lib.app.AppContext;

import org.junit.jupiter.api.Test;

class PurchaseTest extends ProgramTestBase {

    @Test
    void purchaseDialogWaitsUnpaidWithoutABuyButton() throws Exception {
        // The pane is built on the JavaFX thread; the pause after it lets work the pane started
        // run before its texts are read.
        Pane dialog = TestProgram.fx(() -> new PurchasePane(true).getInstance());
        Thread.sleep(200);

        assertEquals("Pro levels", TestProgram.fx(() -> ((Text) dialog.lookup("#purchase_header")).getText()));
        assertEquals("Please wait, contacting the store...", TestProgram.fx(() -> ((Text) dialog.lookup("#purchase_buy")).getText()));
        // Neither the buy button nor the restart button shows while the store has not answered.
        assertFalse(TestProgram.fx(() -> dialog.lookup("#buy_levels").isVisible()));
        assertFalse(TestProgram.fx(() -> dialog.lookup("#restart_game").isVisible()));
    }

    @Test
    void storedPurchaseIdDoesNotUnlockTheProLevels() {
        // Stores under PRO_ID the very id that AppContext derives for the product, yet both checks
        // below still report no purchase.
        AppContext.setPreference(SwiperPurchase.PRO_ID, AppContext.getPurchaseId(SwiperPurchase.PRODUCT_ID));

        assertFalse(SwiperPurchase.isPurchaseAvailable());
        assertFalse(SwiperPurchase.isProVersion());
        AppContext.removePreference(SwiperPurchase.PRO_ID);
    }
}
