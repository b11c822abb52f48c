/*
 * Robolectric tests of how the drawing menu locks and unlocks paid drawings when billing goes
 * through the IabHelper shown here, which never answers paid and whose inventory is empty. Each
 * test opens a menu with the first-run flag off and then checks three things: the buy overlays of
 * the list rows, the dialogs in the windows, and the IabHelper debug log that names each purchase
 * flow. Ownership is faked in one of two ways. A test writes the menu's private preference under
 * the drawing's SKU, or it calls Billing's listeners directly through MenuAccess. Row 0 is
 * expected free and row 1, Two Crows, paid.
 */
package com.zenrorio.drawyourpoem.util.billing;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.AppTest;
import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.TestSupport;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BillingTest extends AppTest {
    private static final String CROWS = "drawing.two_crows";

    /**
     * Runs before every test, so each menu starts with firstTime off and the stored settings
     * agree.
     */
    @Before
    public void notFirstTime() {
        GameSettings.firstTime = false;
        storeSettings();
    }

    /** The buy overlays of the listed drawings, in order. */
    private static List<View> overlays(MenuActivity menu) {
        // Moves the main looper clock 100 ms so that callbacks the IabHelper posts, and any row
        // refresh they cause, have run before the rows are read.
        TestSupport.idleFor(100);
        List<View> found = new ArrayList<>();
        android.view.ViewGroup list = menu.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // One entry per attached row; a row with no payable view would add null here.
            found.add(list.getChildAt(i).findViewById(R.id.payable));
        }
        return found;
    }

    private static List<String> purchaseFlows() {
        List<String> skus = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            // Each line reads "Purchase flow for <sku>" and is written only when debug logging is
            // on, so stripping the prefix gives the SKUs in launch order. The expected list
            // therefore also requires Billing to enable that logging.
            skus.add(item.msg.replace("Purchase flow for ", ""));
        }
        return skus;
    }

    @Test
    public void aPaidDrawingStaysLockedThroughTheStandIn() {
        MenuActivity menu = startMenu().get();
        List<View> overlays = overlays(menu);
        assertEquals(View.GONE, overlays.get(0).getVisibility());
        assertEquals(View.VISIBLE, overlays.get(1).getVisibility());

        // Tapping the overlay of the paid row opens the purchase dialog, whose title is formatted
        // with the drawing's name.
        click(overlays.get(1));
        assertEquals(menu.getString(R.string.purchase_title, "Two Crows"), ((TextView) inWindows(R.id.dialogTitle)).getText().toString());
        assertEquals("Buy this picture to paint it.", ((TextView) inWindows(R.id.dialogDescription)).getText().toString());
        assertNotNull(((ImageView) inWindows(R.id.imageToShare)).getDrawable());
        // The package button launches the "drawing.all" flow, and the stub answers not paid. The
        // row is then tapped again to try the single item, which launches "drawing.two_crows".
        click(inWindows(R.id.purchasePackage));
        click(overlays(menu).get(1));
        click(inWindows(R.id.purchaseSingleItem));
        assertEquals(Arrays.asList("drawing.all", CROWS), purchaseFlows());
        // Both flows ran, yet neither paid, so the drawing stays unowned and its overlay visible.
        assertFalse(menu.isPurchased(crows()));
        assertEquals(View.VISIBLE, overlays(menu).get(1).getVisibility());
    }

    @Test
    public void aPurchaseSetByTheTestUnlocksTheDrawing() {
        MenuActivity menu = startMenu().get();
        // Commits the owned flag under the SKU key. onPurchase is then expected to rebuild the
        // rows from it, hiding row 1's overlay.
        menu.getPreferences(MenuActivity.MODE_PRIVATE).edit().putBoolean(CROWS, true).commit();
        menu.onPurchase();
        assertEquals(View.GONE, overlays(menu).get(1).getVisibility());
        click(menu.findViewById(R.id.filter_show_bought));
        // With the bought filter toggled, both rows are still listed.
        assertEquals(2, overlays(menu).size());
    }

    @Test
    public void theInventoryClearsAFlagNoLongerOwned() {
        MenuActivity first = startMenu().get();
        // The flags are committed before a second menu starts. That menu's inventory query returns
        // the empty stub inventory.
        first.getPreferences(MenuActivity.MODE_PRIVATE).edit().putBoolean(CROWS, true).putBoolean("drawing.other", false).commit();
        first.finish();
        MenuActivity menu = startMenu().get();
        // Read with default true, so a missing key would also fail: the flag must be present and
        // false.
        assertFalse(menu.getPreferences(MenuActivity.MODE_PRIVATE).getBoolean(CROWS, true));
        assertEquals(View.VISIBLE, overlays(menu).get(1).getVisibility());
    }

    @Test
    public void restorePurchasesConsumesAndRefreshes() {
        MenuActivity menu = startMenu().get();
        click(menu.findViewById(R.id.menu_about_button));
        // Restore is reached from the About dialog. After 100 ms of looper time, the latest dialog
        // must be showing the refunded text while row 1 stays locked.
        click(inWindows(R.id.restorePurchases));
        TestSupport.idleFor(100);
        AlertDialog said = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(said.isShowing());
        assertEquals(menu.getString(R.string.iap_refunded), org.robolectric.Shadows.shadowOf(said).getMessage().toString());
        assertEquals(View.VISIBLE, overlays(menu).get(1).getVisibility());
    }

    @Test
    public void aPurchaseWhosePayloadDoesNotMatchIsRefused() {
        MenuActivity menu = startMenu().get();
        Billing billing = MenuAccess.billing();
        // An OK result for Two Crows whose payload is "somebody else". Billing must report a
        // purchase error and leave the drawing unowned.
        billing.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok"),
                new Purchase(CROWS, "somebody else"));
        TestSupport.idleFor(50);
        assertEquals(menu.getString(R.string.error, menu.getString(R.string.iap_error_purchasing)),
                org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(menu.isPurchased(crows()));
    }

    @Test
    public void aFailedInventoryStillShowsTheList() {
        MenuActivity menu = startMenu().get();
        // Response 6 with a null inventory. The expected text embeds IabResult.toString,
        // "IabResult: no store (response 6)", and the loading bar must still be hidden and both
        // rows listed.
        MenuAccess.billing().mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "no store"), null);
        TestSupport.idleFor(50);
        assertEquals(View.GONE, menu.findViewById(R.id.menu_loadingbar).getVisibility());
        assertEquals(2, overlays(menu).size());
        assertEquals(menu.getString(R.string.error, menu.getString(R.string.iap_error_inventory, "IabResult: no store (response 6)")),
                org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** The billing that the running menu uses. */
    static class MenuAccess extends Billing.BillingActivity {
        /**
         * Subclasses BillingActivity only to read its static IAP field; its overrides are empty,
         * so MenuAccess itself reacts to nothing.
         */
        static Billing billing() {
            return IAP;
        }

        @Override
        public void onPurchase() {
        }

        @Override
        public void onInventoryLoaded(boolean yes) {
        }
    }

    private static Sources.Source crows() {
        // The second entry of source_list.json in GameConstants.FOLDER; isPurchased on it must
        // agree with row 1's overlay.
        return FilesOperations.loadSources(new File(GameConstants.FOLDER, "source_list.json")).get(1);
    }
}
