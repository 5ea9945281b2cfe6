package com.telbetec.bestveggies;

import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddToCart;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart: from a category's list as a guest (local cart) and signed in (server cart), and the cart screen. */
public class CartTest extends ShopTestBase {

    /**
     * The cart item's icon is a LayerDrawable, which badge reads the count from.
     */
    static LayerDrawable cartIcon(AllProductsOfCategory category) {
        Toolbar toolbar = category.findViewById(R.id.toolbar);
        return (LayerDrawable) toolbar.getMenu().findItem(R.id.action_cart).getIcon();
    }

    @Test
    public void guestAddsAndRemovesInTheListWithTheBadge() throws Exception {
        AllProductsOfCategory category = openCategory(openDashboard(false).get(), 0);
        // Row 0 is Spinach at price 12.
        View spinach = priced(category, 0, "12");
        spinach.findViewById(R.id.Add_Item_IB).performClick();
        assertEquals("Product Added", ShadowToast.getTextOfLatestToast());
        // The badge counts one for the first line added.
        assertEquals(1, badge(cartIcon(category)));
        spinach.findViewById(R.id.Add_Item_IB).performClick();
        assertEquals("2", text(spinach, R.id.Item_Qty_TV));
        AddToCart line = AllProductsOfCategory.addToCart.get(0);
        assertEquals("5001", line.getPrice_id());
        assertEquals("2", line.getProduct_qty());
        // Two taps give a total of 2 × 12 = 24, stored as the double string "24.0".
        assertEquals("24.0", line.getProduct_total_price());

        spinach.findViewById(R.id.Remove_Item_IB).performClick();
        assertEquals("1", line.getProduct_qty());
        spinach.findViewById(R.id.Remove_Item_IB).performClick();
        // Lowering a line's quantity to zero removes the line, and the badge drops back to 0.
        assertTrue(AllProductsOfCategory.addToCart.isEmpty());
        assertEquals(0, badge(cartIcon(category)));
    }

    @Test
    public void signedInAddsAndRemovesOnTheServerCartWithTheBadge() throws Exception {
        AllProductsOfCategory category = openCategory(openDashboard(true).get(), 0);
        View spinach = priced(category, 0, "12");
        spinach.findViewById(R.id.Add_Item_IB).performClick();
        // The first tap on a product merges a new server line with quantity 1.
        waitUntil("the merged line", () -> serverLines("1"));
        assertEquals("5001", HomeFrag.addToServerCart.get(0).getPrice_id());
        assertEquals(1, badge(cartIcon(category)));
        spinach.findViewById(R.id.Add_Item_IB).performClick();
        waitUntil("the raised quantity", () -> serverLines("2"));
        spinach.findViewById(R.id.Remove_Item_IB).performClick();
        waitUntil("the lowered quantity", () -> serverLines("1"));
        spinach.findViewById(R.id.Remove_Item_IB).performClick();
        // Removing the last unit deletes the server line and reloads the cart; the test waits for
        // the dialog to close, then expects an empty server cart.
        waitUntil("the reloaded cart", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(serverLines());
        assertEquals(0, badge(cartIcon(category)));
        // Signed-in taps never touch the guest list.
        assertTrue(AllProductsOfCategory.addToCart.isEmpty());
    }

    @Test
    public void aListChangeTheServerMissesClosesTheDialogAndTheRowShowsTheCartAgain() {
        AllProductsOfCategory category = openCategory(openDashboard(true).get(), 0);
        priced(category, 0, "12").findViewById(R.id.Add_Item_IB).performClick();
        waitUntil("the merged line", () -> serverLines("1"));
        // With one line on the server, each following request goes unanswered.
        server.stop();
        // An update (+), a delete (-) and a merge (+ on another product), each unanswered.
        int[][] taps = {{0, R.id.Add_Item_IB}, {0, R.id.Remove_Item_IB}, {1, R.id.Add_Item_IB}};
        // After each failed tap the row shows the server's quantity again: 1 for Spinach after the
        // update and the delete, 0 for Fenugreek after the merge.
        String[] counts = {"1", "1", "0"};
        for (int i = 0; i < taps.length; i++) {
            int[] tap = taps[i];
            String count = counts[i];
            // Row 1 is Fenugreek at price 10.
            priced(category, tap[0], tap[0] == 0 ? "12" : "10").findViewById(tap[1]).performClick();
            waitUntil("the row's count " + count, () -> !ShadowDialog.getLatestDialog().isShowing()
                    && text(row(category, tap[0]), R.id.Item_Qty_TV).equals(count));
        }
        // The server-cart list still holds the one line at quantity 1.
        assertTrue(serverLines("1"));
    }

    /** Adds two of Spinach and one of Fenugreek from Vegetables, returns to home and taps the cart button. */
    static CartActivity fillCartAndOpenIt(ActivityController<NavDashboardActivity> dashboard, boolean signedIn) {
        // Category 0 is Vegetables.
        AllProductsOfCategory category = openCategory(dashboard.get(), 0);
        priced(category, 0, "12").findViewById(R.id.Add_Item_IB).performClick();
        if (signedIn) {
            waitUntil("the first line", () -> serverLines("1"));
        }
        priced(category, 1, "10").findViewById(R.id.Add_Item_IB).performClick();
        if (signedIn) {
            waitUntil("the second line", () -> serverLines("1", "1"));
        }
        // A second tap on Spinach raises its line to 2 and adds no third line.
        priced(category, 0, "12").findViewById(R.id.Add_Item_IB).performClick();
        if (signedIn) {
            waitUntil("the raised line", () -> serverLines("2", "1"));
        }
        // Pausing and resuming refreshes the dashboard before its cart button is tapped.
        dashboard.pause().resume();
        dashboard.get().findViewById(R.id.Fab_View_Cart).performClick();
        return follow(dashboard.get(), CartActivity.class);
    }

    static List<String> shownLine(CartActivity cart, int position) {
        // Rows are children of linear_scroll in cart order.
        View row = ((LinearLayout) cart.findViewById(R.id.linear_scroll)).getChildAt(position);
        // Fields in order: name, weight, quantity, unit price, line total.
        return List.of(text(row, R.id.Product_Name_TV), text(row, R.id.Product_GMS_TV), text(row, R.id.Pro_Qty_TV),
                text(row, R.id.Product_Price_TV), text(row, R.id.Product_Price_Total_TV));
    }

    static void tap(CartActivity cart, int position, int button) {
        ((LinearLayout) cart.findViewById(R.id.linear_scroll)).getChildAt(position).findViewById(button).performClick();
    }

    static String totals(CartActivity cart) {
        // Both totals are read from the window's decor view.
        return text(cart.getWindow().getDecorView(), R.id.Total_Products_TV) + " "
                + text(cart.getWindow().getDecorView(), R.id.Total_Product_Price_TV);
    }

    @Test
    public void guestCartScreenChangesLinesAndCheckoutAsksToSignIn() {
        CartActivity cart = fillCartAndOpenIt(openDashboard(false), false);
        // The guest cart shows the line total as a double, "24.0"; the signed-in cart at 661 shows
        // "24".
        assertEquals(List.of("Spinach", "250 gm", "2", "12", "24.0"), shownLine(cart, 0));
        assertEquals(List.of("Fenugreek", "200 gm", "1", "10", "10.0"), shownLine(cart, 1));
        // Totals count lines, not units: 2 lines and 24 + 10 = 34.0.
        assertEquals("2 Items 34.0", totals(cart));
        tap(cart, 0, R.id.Add_Item_IB);
        assertEquals("3", shownLine(cart, 0).get(2));
        // Spinach at 3 gives 36 + 10 = 46.0.
        assertEquals("2 Items 46.0", totals(cart));
        tap(cart, 1, R.id.Remove_Item_IB);
        // Removing Fenugreek's only unit drops its line, leaving 1 line and 36.0.
        assertEquals("1 Items 36.0", totals(cart));

        cart.findViewById(R.id.Checkout_BTN).performClick();
        // A guest's checkout goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // Remove_Pro_IB removes the whole line at once, whatever its quantity.
        tap(cart, 0, R.id.Remove_Pro_IB);
        assertTrue(AllProductsOfCategory.addToCart.isEmpty());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.No_Product_Found).getVisibility());
        cart.findViewById(R.id.Shopping_BTN).performClick();
        // On the empty cart, the shopping button closes the screen.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void signedInCartScreenChangesServerLinesAndChecksOut() {
        CartActivity cart = fillCartAndOpenIt(openDashboard(true), true);
        assertEquals(List.of("Spinach", "250 gm", "2", "12", "24"), shownLine(cart, 0));
        assertEquals("2 Items 34.0", totals(cart));
        tap(cart, 0, R.id.Add_Item_IB);
        // 3 × 12 + 10 = 46.0.
        waitUntil("the raised line", () -> serverLines("3", "1") && totals(cart).equals("2 Items 46.0"));
        tap(cart, 0, R.id.Remove_Item_IB);
        waitUntil("the lowered line", () -> serverLines("2", "1") && totals(cart).equals("2 Items 34.0"));
        tap(cart, 1, R.id.Remove_Item_IB);
        // Fenugreek's line goes, leaving 2 × 12 = 24.0.
        waitUntil("the removed line", () -> serverLines("2") && totals(cart).equals("1 Items 24.0"));

        cart.findViewById(R.id.Checkout_BTN).performClick();
        // Signed in, checkout opens CheckoutActivity.
        assertEquals(CheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        tap(cart, 0, R.id.Remove_Pro_IB);
        waitUntil("the empty cart", () -> cart.findViewById(R.id.No_Product_Found).getVisibility() == View.VISIBLE);
        assertTrue(HomeFrag.addToServerCart.isEmpty());
    }

    @Test
    public void signedInCartScreenRedrawsAndSaysSoWhenTheServerDoesNotTakeAChange() {
        CartActivity cart = fillCartAndOpenIt(openDashboard(true), true);
        HashMap<String, String> remove = new HashMap<>();
        remove.put("APIKEY", StaticValues.API_KEY);
        remove.put("CartID", HomeFrag.addToServerCart.get(1).getCart_id());
        // Deleting Fenugreek's line on the server first makes the screen's next change to it
        // refused.
        new JSONParser().makeHttpRequest(StaticValues.SERVICE_URL + "/RemoveFromDBCart", "POST", remove); // e.g. on another phone
        tap(cart, 1, R.id.Add_Item_IB);
        waitUntil("the refused change", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sorry! Cart was not updated", ShadowToast.getTextOfLatestToast());
        View fenugreek = ((LinearLayout) cart.findViewById(R.id.linear_scroll)).getChildAt(1);
        // The refused change leaves the row at its old quantity.
        assertEquals("1", text(fenugreek, R.id.Item_Qty_TV));

        PausedExecutorService requests = new PausedExecutorService();
        // Holding background tasks in a paused executor lets the update reach the live server and
        // the reload after it reach the stopped one.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        tap(cart, 0, R.id.Add_Item_IB);
        requests.runNext(); // the update
        // Idling lets the update's result start the reload on the executor.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        requests.runAll(); // the reload after it
        waitUntil("the reload's server error", () -> "Server Error".equals(shownDialogTitle()));
        // The reload failed, so the server-cart list still reads 2 and 1.
        assertTrue(serverLines("2", "1"));

        // Reset so the toast checked next comes from this change.
        ShadowToast.reset();
        tap(cart, 0, R.id.Remove_Item_IB);
        requests.runAll();
        waitUntil("the failed change", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sorry! Cart was not updated", ShadowToast.getTextOfLatestToast());
        tap(cart, 0, R.id.Remove_Pro_IB);
        requests.runAll();
        waitUntil("the failed removal", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The failed removal leaves the Spinach row as it was, and the screen stays open.
        assertEquals(List.of("Spinach", "250 gm", "2", "12", "24"), shownLine(cart, 0));
        assertFalse(cart.isFinishing());
    }
}
