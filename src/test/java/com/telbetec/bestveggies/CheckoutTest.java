/*
 * Drives checkout through Robolectric activities against the local service: each test fills the
 * customer's server cart with direct POST calls, walks from the dashboard to the cart to checkout
 * with openCheckout, then checks the review's totals, the delivery details, placing the order and
 * the order history. Screens are chained by taking each activity's next started intent from its
 * shadow and building the target activity from it, so the order of clicks, idles and builds
 * matters. Requests finish in the background, so the tests poll with waitUntil, and they idle the
 * main looper after clicks whose effects are posted. HomeFrag.addToServerCart and
 * OrderFrag.productsList are static lists that the tests read as shared state.
 */
package com.telbetec.bestveggies;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbetec.bestveggies.CheckoutFragments.EditAddressActivity;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.Fragments.OrderFrag;
import com.telbetec.bestveggies.JSON.JSONParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: the review's totals, the delivery address, placing the order and the order history. */
public class CheckoutTest extends StandInTestBase {

    /**
     * Traces the delivery charge rule. One 150 item is below the area's 300 minimum, so the 40
     * charge is added: 150 + 40 = 190.0. A second add makes 2 x 150 = 300, which is not below the
     * minimum, so the charge shows 0.0 and the payable amount is 300.0.
     */
    @Test
    public void reviewChargesTheDefaultAddressAreaOnlyBelowItsMinimumThenLeadsToDelivery() {
        signInAsRavi(); // default address: Gotri (minimum 300, charge 40), listed after Alkapuri
        addToServerCart("1", "1008", "5012", "1"); // Apple 6 Piece, 150
        CheckoutActivity checkout = openCheckout(1).get();
        // Checkout stores the default address in preferences as soon as it is open, before any
        // delivery step is shown.
        assertEquals("4 Station Road", StaticValues.GetPreferences("Checkout_Address", checkout));
        LinearLayout rows = checkout.findViewById(R.id.linear_scroll);
        assertEquals(1, rows.getChildCount());
        assertEquals("Apple", text(rows.getChildAt(0), R.id.Product_Name_TV));
        assertReview(checkout, "150.0", "40", "190.0");
        // Confirming the review moves on to the delivery details; that change is posted, hence the
        // idle before the address is read.
        checkout.findViewById(R.id.Confirm_Order_BTN).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4 Station Road", text(checkout, R.id.Delivery_Address_TV));

        // The merge adds to the existing cart line rather than creating a second one, as the
        // single row with quantity 2 shows.
        addToServerCart("1", "1008", "5012", "1"); // now 2 x 150: exactly the minimum
        checkout = openCheckout(1).get();
        assertEquals("2", text(((LinearLayout) checkout.findViewById(R.id.linear_scroll)).getChildAt(0), R.id.Pro_Qty_TV));
        assertReview(checkout, "300.0", "0.0", "300.0");
        checkout.findViewById(R.id.Delivery_Details_TV).performClick(); // on a second checkout too
        shadowOf(Looper.getMainLooper()).idle();
        // The area comes from the default address, since nothing was chosen at checkout.
        assertEquals("Gotri", text(checkout, R.id.Delivery_Area_TV));
    }

    @Test
    public void anEditedAddressShowsOnTheDeliveryDetails() {
        signIn("3", "Amit Desai", "amit@example.com", "9988776655");
        addToServerCart("3", "1001", "5001", "1");
        ActivityController<CheckoutActivity> checkout = openCheckout(1);
        checkout.get().findViewById(R.id.Delivery_Details_TV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7 Lake View", text(checkout.get(), R.id.Delivery_Address_TV));
        assertEquals("Akota", text(checkout.get(), R.id.Delivery_Area_TV));

        // The edit screen's intent is captured and checkout is paused by hand, as the system would
        // do when another activity covers it; the later resume must refresh the delivery details.
        checkout.get().findViewById(R.id.Edit_Address_BTN).performClick();
        Intent editIntent = shadowOf(checkout.get()).getNextStartedActivity();
        checkout.pause();
        ConnectivityManager connectivity = (ConnectivityManager) checkout.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the edit screen opens on its network dialog; the old NetworkInfo
        // is kept so it can be restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // SETTINGS
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Coming back from settings with RESULT_CANCELED checks the network again, which now
        // exists, so the areas load.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitUntil("the areas", () -> edit.findViewById(R.id.Main_Layout).getVisibility() == View.VISIBLE);
        // The spinner starts on the customer's current area; selecting position 0 switches to the
        // first area listed, which the delivery details later show as Alkapuri.
        assertEquals("Akota", ((Spinner) edit.findViewById(R.id.spinner_area)).getSelectedItem());
        ((Spinner) edit.findViewById(R.id.spinner_area)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.ET_Address)).setText("9 New Street");
        ((EditText) edit.findViewById(R.id.ET_Pincode)).setText("390001");
        edit.findViewById(R.id.Update_BTN).performClick();
        // The update finishes the edit screen within the click itself, so there is nothing to wait
        // for.
        assertTrue(edit.isFinishing());
        // Resuming checkout must reload the address, area and pincode, while the name and mail
        // stay as they were at sign-in.
        checkout.resume();

        assertEquals("9 New Street", text(checkout.get(), R.id.Delivery_Address_TV));
        assertEquals("Alkapuri", text(checkout.get(), R.id.Delivery_Area_TV));
        assertEquals("390001", text(checkout.get(), R.id.Delivery_Pincode_TV));
        assertEquals("Amit Desai", text(checkout.get(), R.id.Delivery_Name_TV));
        assertEquals("amit@example.com", text(checkout.get(), R.id.Delivery_Mail_TV));
    }

    /**
     * Worked amounts: Spinach 2 x 12 = 24, plus Carrot 40, gives a subtotal of 64; the 40 charge
     * then makes 104.
     */
    @Test
    public void aPlacedOrderShowsInTheHistoryWithItsItemsAndAmounts() {
        signInAsRavi();
        addToServerCart("1", "1001", "5001", "2"); // Spinach 250 gm, 2 x 12
        addToServerCart("1", "1007", "5010", "1"); // Carrot 750 gm, 40
        CheckoutActivity checkout = openCheckout(2).get();
        checkout.findViewById(R.id.Confirm_Order_BTN).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        checkout.findViewById(R.id.Place_Order_BTN).performClick();
        // Placing the order runs a request, so the test polls for the started activity instead of
        // idling once.
        waitUntil("the order placed screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent placedIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderPlacedActivity.class.getName(), placedIntent.getComponent().getClassName());
        assertTrue(checkout.isFinishing());
        // A placed order also clears the in-memory cart list.
        assertTrue(HomeFrag.addToServerCart.isEmpty());
        // The ON extra carries the delivery text, which the placed screen and the history row must
        // both show.
        String delivery = placedIntent.getStringExtra("ON");

        OrderPlacedActivity placed = Robolectric.buildActivity(OrderPlacedActivity.class, placedIntent).setup().get();
        assertTrue(text(placed, R.id.Msg_Txt).endsWith(delivery));
        // Back from the placed screen leads to the dashboard, since checkout has already finished.
        placed.onBackPressed();
        assertEquals(NavDashboardActivity.class.getName(), shadowOf(placed).getNextStartedActivity().getComponent().getClassName());
        placed.findViewById(R.id.Login_Jump_BTN).performClick();
        ListView orders = openOrders(shadowOf(placed).getNextStartedActivity());
        waitUntil("the order", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        // Detaching and then attaching the history fragment is done with commitNow so that each
        // step completes before the next one.
        FragmentManager fragments = ((Activity) orders.getContext()).getFragmentManager();
        Fragment history = fragments.findFragmentById(R.id.nav_contentframe);
        fragments.beginTransaction().detach(history).commitNow();
        fragments.beginTransaction().attach(history).commitNow(); // its view is built again and fetches again
        // The latest dialog closing marks the end of that second fetch.
        waitUntil("the fetch again", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ListView) history.getView().findViewById(R.id.List_Orders)).getAdapter().getCount());
        // Two fetches still leave two products, so a fetch replaces OrderFrag.productsList rather
        // than adding to it.
        assertEquals(2, OrderFrag.productsList.size());
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("BV1001", text(row, R.id.Order_Num_Text));
        assertEquals("Confirmed", text(row, R.id.Order_Status_Text));
        assertEquals(delivery, text(row, R.id.Delivery_Status_Text));
        // 104.00 is the 64 subtotal plus the 40 charge, formatted with two decimals.
        assertEquals("104.00", text(row, R.id.Amount_Text));

        orders.performItemClick(row, 0, 0);
        // The details intent is started by the dashboard that hosts the list, so it is taken from
        // the list's context.
        Intent detailsIntent = shadowOf((Activity) orders.getContext()).getNextStartedActivity();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent).setup().get();
        assertEquals("64.00", text(details, R.id.text_Amount_Total));
        assertEquals("40.00", text(details, R.id.text_Amount_Delivery_Charges));
        assertEquals("104.00", text(details, R.id.text_Amount_Payable));
        ListView items = details.findViewById(R.id.List_Products);
        assertEquals(2, items.getAdapter().getCount());
        View spinach = items.getAdapter().getView(0, null, items);
        assertEquals("Spinach", text(spinach, R.id.Product_Name_TV));
        assertEquals("250 gm", text(spinach, R.id.Product_GMS_TV));
        assertEquals("2", text(spinach, R.id.Product_Qty_TV));
        // 24 is the quantity 2 times the unit price 12.
        assertEquals("24", text(spinach, R.id.Total_Price_TV));
    }

    /**
     * A customer with no orders gets the notice; the adapter may be either unset or empty, so both
     * are accepted.
     */
    @Test
    public void aCustomerWithNoOrderSeesTheNoOrdersNotice() {
        signIn("2", "Meera Shah", "meera@example.com", "9123456780");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavDashboardActivity.class).putExtra("FROM", "OLD");
        ListView orders = openOrders(intent);
        // The notice is a sibling of the list and is found through the list's parent.
        View notice = ((View) orders.getParent()).findViewById(R.id.No_Orders_TV);
        waitUntil("the no orders notice", () -> notice.getVisibility() == View.VISIBLE);
        assertTrue(orders.getAdapter() == null || orders.getAdapter().getCount() == 0);
    }

    @Test
    public void placingAnOrderIsRefusedForAnEmptyCartAndAsksForANetwork() {
        signInAsRavi();
        addToServerCart("1", "1001", "5001", "1");
        CheckoutActivity checkout = openCheckout(1).get();
        checkout.findViewById(R.id.Delivery_Details_TV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cart is emptied on the server only after checkout has loaded it, so the refusal must
        // come from the answer to the place order request.
        call("RemoveFromDBCart", "CartID", "9001"); // emptied meanwhile, e.g. on another phone

        checkout.findViewById(R.id.Place_Order_BTN).performClick();
        waitUntil("the refusal", () -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal starts no activity and leaves checkout open.
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertFalse(checkout.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) checkout.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the click shows the dialog at once, so no wait is needed before the
        // title is read.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        checkout.findViewById(R.id.Place_Order_BTN).performClick();
        assertEquals("Network Problem", shownDialogTitle());
    }

    /**
     * A paused executor holds the background requests so the test can run them one at a time
     * around stopping the server.
     */
    @Test
    public void theDefaultAddressIsSavedWhenTheChargesRequestAfterItFails() {
        signIn("3", "Amit Desai", "amit@example.com", "9988776655");
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class).setup();
        // Only the first queued request, the address load, runs while the server is up.
        requests.runNext(); // the addresses
        server.stop();
        // With the server stopped, the charges request fails and brings up the server error
        // dialog.
        requests.runAll(); // the review's delivery charges
        waitUntil("the review's server error", () -> "Server Error".equals(shownDialogTitle()));
        // The default address saved by the first request survives the later failure, and the error
        // leaves checkout open.
        assertEquals("7 Lake View", StaticValues.GetPreferences("Checkout_Address", checkout.get()));
        assertFalse(checkout.get().isFinishing());
    }

    /**
     * The dashboard loads the server cart into HomeFrag.addToServerCart; its cart button opens the
     * cart, whose Checkout opens checkout.
     */
    private ActivityController<CheckoutActivity> openCheckout(int cartLines) {
        // FROM OLD opens the dashboard, and the test relies on that start loading the server cart
        // into HomeFrag.addToServerCart.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavDashboardActivity.class).putExtra("FROM", "OLD");
        NavDashboardActivity dashboard = Robolectric.buildActivity(NavDashboardActivity.class, intent).setup().get();
        // cartLines counts distinct cart lines, not total quantity; waiting for it makes sure the
        // static list is full before the cart button reads it.
        waitUntil("the server cart", () -> HomeFrag.addToServerCart.size() == cartLines);
        dashboard.findViewById(R.id.Fab_View_Cart).performClick();
        Intent cartIntent = shadowOf(dashboard).getNextStartedActivity();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, cartIntent).setup().get();
        cart.findViewById(R.id.Checkout_BTN).performClick();
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup();
        TextView payable = checkout.get().findViewById(R.id.text_Amount_Payable);
        // The payable amount reads 0.00 until the review's charges arrive, so its change marks
        // checkout as ready.
        waitUntil("the payable amount", () -> !payable.getText().toString().equals("0.00"));
        return checkout;
    }

    /** Starts the dashboard and picks the drawer's orders item; answers the orders list. */
    private static ListView openOrders(Intent dashboardIntent) {
        NavDashboardActivity dashboard = Robolectric.buildActivity(NavDashboardActivity.class, dashboardIntent).setup().get();
        ((DrawerLayout) dashboard.findViewById(R.id.nav_drawer)).openDrawer(GravityCompat.START, false);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.order, 0);
        // Idles so that the fragment switch posted by the menu action runs before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.findViewById(R.id.List_Orders);
    }

    private static void assertReview(Activity checkout, String subtotal, String charge, String payable) {
        assertEquals(subtotal, text(checkout, R.id.text_Amount_Total));
        assertEquals(charge, text(checkout, R.id.text_Amount_Shipping));
        assertEquals(payable, text(checkout, R.id.text_Amount_Payable));
    }

    private static void addToServerCart(String customer, String productId, String priceId, String quantity) {
        // Sends an empty instruction; the quantity is merged into the customer's existing server
        // cart.
        call("MergeDBCart", "customerid", customer, "productid", productId, "priceid", priceId, "quantity", quantity, "instruction", "");
    }

    /**
     * Takes alternating name and value arguments and always adds the API key; an odd count throws
     * ArrayIndexOutOfBoundsException at the last name.
     */
    private static void call(String endpoint, String... namesAndValues) {
        HashMap<String, String> params = new HashMap<>();
        params.put("APIKEY", StaticValues.API_KEY);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        // The reply is ignored; the tests check the effect through the screens.
        new JSONParser().makeHttpRequest(StaticValues.SERVICE_URL + "/" + endpoint, "POST", params);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView; the overload below
     * does the same lookup within a single row view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
