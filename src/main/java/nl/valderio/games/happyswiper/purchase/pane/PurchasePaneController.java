/*
 * Drives the purchase dialog from the state of a SwiperPurchase. initialize sets waiting texts,
 * hides both buttons and starts loading products. Each status reported back goes through
 * handle_purchase, which updates texts and button visibility and reports outcomes to the owning
 * PurchasePane as DialogEvents. The buy button starts a purchase, and the restart button removes
 * any purchase and requests a close. setMainPane must follow initialize, since it reads the
 * purchaser created there.
 */
package nl.valderio.games.happyswiper.purchase.pane;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.context.SwiperPurchase;
import nl.valderio.games.happyswiper.context.SwiperPurchaseStatus;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class PurchasePaneController extends AnchorPane implements Initializable {
  private static final AppLogger LOG =
    AppUtil.getLogger(PurchasePaneController.class.getSimpleName());

  private SwiperPurchase purchaser = null;
  private PurchasePane   main_pane = null;
  private boolean        pre_buy = false;

  @FXML private AnchorPane purchase_pane;
  @FXML private Text       purchase_header;
  @FXML private Text       purchase_text;
  @FXML private Text       purchase_buy;
  @FXML private Text       purchase_restart;
  @FXML private Button     buy_levels;
  @FXML private Button     restart_game;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    try {
      purchase_header.setText(SwiperContext.getRsrcString("PurchaseHeader"));
      purchase_text.setText(SwiperContext.getRsrcString("PurchaseText"));
      purchase_buy.setText(SwiperContext.getRsrcString("PurchaseWait"));
      purchase_restart.setText("");

      buy_levels.setText(SwiperContext.getRsrcString("PurchaseButton"));
      buy_levels.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipBuyLevel")));
      // Both buttons stay hidden until handle_purchase sees a status that offers an action.
      buy_levels.setVisible(false);

      restart_game.setText(SwiperContext.getRsrcString("PurchaseRestart"));
      restart_game.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipRestart")));
      restart_game.setVisible(false);

      purchaser = new SwiperPurchase();
      purchaser.addStatusHandler(state -> handle_purchase(state));
      // Status changes from this load arrive through handle_purchase, which may run before
      // setMainPane while pre_buy is still false.
      purchaser.loadProducts();
    } catch (Exception e) {
      AppUtil.debugException(e);
   }
  }

  public void setMainPane(PurchasePane pane, boolean prebuy) {
    main_pane = pane;
    pre_buy = prebuy;
    // Repeats the READY handling now that pre_buy and main_pane are set, so the texts reflect the
    // real flag.
    if (purchaser.isReady()) {
      handle_purchase(SwiperPurchaseStatus.Status.READY);
    }
  }

  @FXML
  private void handleBuyButtonAction(ActionEvent event) {
    try {
      // Shows the busy text before the purchase starts; any resulting status comes back through
      // handle_purchase.
      purchase_buy.setText(SwiperContext.getRsrcString("PurchaseBusy"));
      purchaser.buyProLevels();
      event.consume();
    } catch (Exception e) {
      LOG.severe("handleBuyButtonAction " + e.getMessage());
    }
  }

  @FXML
  private void handleRestartButtonAction(ActionEvent event) {
    try {
      // Drops any stored purchase before asking the pane's handler to close the dialog with a
      // close request.
      SwiperPurchase.removePurchase();
      main_pane.fireEvent(new DialogEvent(null, DialogEvent.DIALOG_CLOSE_REQUEST));
      event.consume();
    } catch (Exception e) {
      LOG.severe("handleRestartButtonAction " + e.getMessage());
    }
  }

  private void handle_purchase(SwiperPurchaseStatus.Status state) {
    switch (state) {
      case UNAVAILABLE :
      // UNAVAILABLE falls through to READY's layout: the price text is formatted from the currency
      // symbol and then the price, and both buttons are shown.
      case READY :
        purchase_buy.setText(
          String.format(SwiperContext.getRsrcString("PurchaseBuy"),
          SwiperPurchase.getCurrency().getSymbol(), SwiperPurchase.getPrice()));
        // With pre_buy, the restart button becomes a cancel button and the prompt stays blank.
        // Otherwise the prompt offers a new game and the button keeps its PurchaseRestart text.
        if (pre_buy) {
          restart_game.setText(SwiperContext.getRsrcString("PurchaseCancel"));
          purchase_restart.setText("");
        } else {
          purchase_restart.setText(SwiperContext.getRsrcString("PurchaseNewGame"));
        }
        buy_levels.setVisible(true);
        restart_game.setVisible(true);
        break;

      case CANCELLED :
        // A cancelled purchase is removed and both buttons are shown again, then DIALOG_HIDDEN
        // tells the pane's handler.
        SwiperPurchase.removePurchase();
        buy_levels.setVisible(true);
        restart_game.setVisible(true);
        main_pane.fireEvent(
          new DialogEvent(null, DialogEvent.DIALOG_HIDDEN));
        break;

      case FAILED :
        // isReady decides the layout: if ready, the failed text and the buy button for another
        // try; if not, the unavailable text, a cancel label and no buy button.
        if (purchaser.isReady()) {
          purchase_buy.setText(SwiperContext.getRsrcString("PurchaseFailed"));
          buy_levels.setVisible(true);
        } else {
          purchase_buy.setText(SwiperContext.getRsrcString("PurchaseUnavail"));
          restart_game.setText(SwiperContext.getRsrcString("PurchaseCancel"));
          buy_levels.setVisible(false);
        }
        purchase_restart.setText("");
        // Both branches remove the purchase, show restart and send DIALOG_HIDDEN.
        SwiperPurchase.removePurchase();
        restart_game.setVisible(true);
        main_pane.fireEvent(
          new DialogEvent(null, DialogEvent.DIALOG_HIDDEN));
        break;

      case BUSY :
        // BUSY refreshes the price text and hides the buy button, leaving restart as it was.
        purchase_buy.setText(
          String.format(SwiperContext.getRsrcString("PurchaseBuy"),
          SwiperPurchase.getCurrency().getSymbol(), SwiperPurchase.getPrice()));
        buy_levels.setVisible(false);
        break;

      case SUCCEEDED :
        // SUCCEEDED is the only status sent as DIALOG_SHOWING; OWNED, CANCELLED and FAILED all
        // send DIALOG_HIDDEN.
        main_pane.fireEvent(
          new DialogEvent(null, DialogEvent.DIALOG_SHOWING));
        break;

      case OWNED :
        main_pane.fireEvent(
          new DialogEvent(null, DialogEvent.DIALOG_HIDDEN));
        break;

      default :
        // A status without a case is only logged, and the dialog is left unchanged.
        LOG.severe("Unknown state " + state);
    }
  }
}
