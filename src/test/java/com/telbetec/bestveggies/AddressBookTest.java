package com.telbetec.bestveggies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.bestveggies.Fragments.AddressFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The address book from the drawer: list, empty and error states, add and update an address. */
public class AddressBookTest extends StandInTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openAddressBook; pickAddressItem dereferences it, so calling that first fails on
     * null.
     */
    private ActivityController<NavDashboardActivity> dashboard;

    @Test
    public void listsTheCustomersAddressesWithTheDefaultMarked() {
        signInAsRavi();
        ListView list = openAddressBook();
        waitUntil("the addresses", () -> list.getAdapter().getCount() == 2);

        assertEquals("12 MG Road", text(list, 0, R.id.Address_TV));
        // Only the default address shows the marker; here it is the second row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.Current_Address_IV).getVisibility());
        // The second line joins area, city, state and pincode, as in "Gotri, Vadodara, Gujarat -
        // 390021".
        assertEquals("Gotri, Vadodara, Gujarat - 390021", text(list, 1, R.id.SDCP_TV));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.Current_Address_IV).getVisibility());
    }

    @Test
    public void signedOutPromptsLoginNoAddressShowsEmptyAndServerDownShowsError() {
        // With LOGGED_IN set to "no" the book shows a login button and hides the add button.
        StaticValues.SavePreferences("LOGGED_IN", "no", app);
        openAddressBook();
        View login = dashboard.get().findViewById(R.id.Login_Jump_BTN);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, dashboard.get().findViewById(R.id.Add_Address_BTN).getVisibility());
        login.performClick();
        // The login button starts LoginActivity from the dashboard.
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard.get()).getNextStartedActivity().getComponent().getClassName());

        // This account has no saved addresses, so the book shows the empty text.
        signIn("2", "Meera Shah", "meera@example.com", "9123456780");
        openAddressBook();
        waitUntil("the empty state", () -> dashboard.get().findViewById(R.id.No_Orders_TV).getVisibility() == View.VISIBLE);
        assertEquals("No address saved", ((TextView) dashboard.get().findViewById(R.id.No_Orders_TV)).getText().toString());

        // No dialog is up yet, so a Server Error title seen later comes from the reload below.
        assertNull(shownDialogTitle());
        server.stop();
        // Picking the item again reloads from the stopped server.
        pickAddressItem();
        waitUntil("the server error", () -> "Server Error".equals(shownDialogTitle()));
    }

    @Test
    public void addingRefusesAFiveDigitPincodeThenSavesAndTheBookReloads() {
        signInAsRavi();
        ListView list = openAddressBook();
        waitUntil("the addresses", () -> list.getAdapter().getCount() == 2);
        dashboard.get().findViewById(R.id.Add_Address_BTN).performClick();
        NewAddressActivity form = follow(dashboard.get(), NewAddressActivity.class);
        // "39001" has five digits, so saving is refused with a pincode error.
        fill(form, "Ravi Patel", "ravi@example.com", "9876543210", "9 Lake Road", "Near school", "39001");

        form.findViewById(R.id.Update_BTN).performClick();
        assertEquals("Enter Valid Postal Code", ((TextInputLayout) form.findViewById(R.id.Pincode_TIL)).getError().toString());
        ((EditText) form.findViewById(R.id.ET_Pincode)).setText("390011");
        // Six digits pass the check and the form saves and closes.
        form.findViewById(R.id.Update_BTN).performClick();
        waitUntil("the address saved", form::isFinishing);
        // Opened from the book, the form starts no next screen; compare the checkout case, where
        // it starts checkout.
        assertNull(shadowOf(form).getNextStartedActivity());

        dashboard.pause().resume();
        // The reload after resume shows the new address as a third row.
        waitUntil("the reloaded list", () -> list.getAdapter().getCount() == 3);
        assertEquals("9 Lake Road", text(list, 2, R.id.Address_TV));
    }

    @Test
    public void checkoutWithoutAnAddressAddsOneAndGoesOnToCheckout() {
        signIn("2", "Meera Shah", "meera@example.com", "9123456780");
        // Checkout with no saved address finishes itself and starts the add form.
        Activity checkout = Robolectric.buildActivity(CheckoutActivity.class, new Intent(app, CheckoutActivity.class)).setup().get();
        waitUntil("checkout to close", checkout::isFinishing);
        NewAddressActivity form = follow(checkout, NewAddressActivity.class);
        fill(form, "Meera Shah", "meera@example.com", "9123456780", "3 Park Lane", "Near lake", "390011");

        form.findViewById(R.id.Update_BTN).performClick();
        waitUntil("the address saved", form::isFinishing);
        // After saving, the form sends the user on to checkout.
        assertEquals(CheckoutActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatingAnAddressReloadsTheList() {
        signInAsRavi();
        ListView list = openAddressBook();
        waitUntil("the addresses", () -> list.getAdapter().getCount() == 2);
        // Tapping the first row starts the update form for that address.
        list.performItemClick(row(list, 0), 0, 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is cut before the form is set up, so its check shows Network Problem.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UpdateAddressActivity form = follow(dashboard.get(), UpdateAddressActivity.class);
        assertEquals("Network Problem", shownDialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // SETTINGS
        // Runs what the SETTINGS click posted.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // SETTINGS started a screen for a result; delivering RESULT_CANCELED for it returns
        // control to the form, which then loads with the network restored.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("71", form.AddId);
        waitUntil("the areas", () -> form.areaid != null);
        // The area spinner starts on the address's own area.
        assertEquals("Alkapuri", form.sparea.getSelectedItem());
        ((EditText) form.findViewById(R.id.ET_Address)).setText("14 MG Road");
        ((EditText) form.findViewById(R.id.ET_Email)).setText("ravi@Veggie-Mail2.co.in");

        form.findViewById(R.id.Update_BTN).performClick();
        waitUntil("the address saved", form::isFinishing);
        dashboard.pause().resume();
        // After the update and reload, the edited address stays first and the other keeps second
        // place.
        waitUntil("the reloaded list", () -> "14 MG Road".equals(text(list, 0, R.id.Address_TV)));
        assertEquals("4 Station Road", text(list, 1, R.id.Address_TV));
        // The static update field is cleared once the update is done.
        assertNull(AddressFrag.update);
    }

    /** Opens the dashboard as the app does (with FROM) and picks the drawer's address item. */
    private ListView openAddressBook() {
        // FROM is "NEW" here, as the app sets it on this path.
        dashboard = Robolectric.buildActivity(NavDashboardActivity.class,
                new Intent(app, NavDashboardActivity.class).putExtra("FROM", "NEW")).setup();
        return pickAddressItem();
    }

    private ListView pickAddressItem() {
        NavDashboardActivity activity = dashboard.get();
        ((DrawerLayout) activity.findViewById(R.id.nav_drawer)).openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.address, 0);
        // Idling lets the fragment switch from the drawer item finish before the list is looked
        // up.
        shadowOf(activity.getMainLooper()).idle();
        return activity.findViewById(R.id.List_Orders);
    }

    /**
     * Consumes the next intent started by the given activity, checks its class, and creates,
     * starts and resumes the target.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Fills the address form once its areas have loaded (the first area is then chosen). */
    private static void fill(UpdateAddressActivity form, String... values) {
        // The form's area id is set once its areas load, and the first area is then chosen.
        waitUntil("the areas", () -> form.areaid != null);
        // Values go in this order: name, email, contact, address, landmark, pincode; fewer than
        // six throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.ET_Name, R.id.ET_Email, R.id.ET_Contact, R.id.ET_Address, R.id.ET_Landmark, R.id.ET_Pincode};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so it shows the adapter's
        // current data and not what is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
