/*
 * Drives the dashboard's search screen and the product details screen through Robolectric against
 * the local web service that the base class starts for each test, and checks which rows, prices,
 * savings and cart lines appear. Results come from background requests, so the helpers and tests
 * poll the main looper with waitUntil until the expected text or count shows. Guest adds land in
 * the static AllProductsOfCategory.addToCart, and signed-in adds land in HomeFrag.addToServerCart.
 * The base class clears both before each test, so index 0 is the first line this test added.
 * Product ids, price ids and amounts come from the server's seeded data.
 */
package com.telbetec.bestveggies;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.POJO.AddToCart;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search from the dashboard, and the product details opened from a list and from search, with their cart buttons. */
public class SearchAndDetailsTest extends ShopTestBase {

    /**
     * Builds the dashboard, signed in or as a guest, taps the toolbar's search item and starts the
     * activity that the tap requested; follow fails the test if that intent names another class.
     */
    static SearchActivity openSearch(boolean signedIn) {
        NavDashboardActivity dashboard = openDashboard(signedIn).get();
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        return follow(dashboard, SearchActivity.class);
    }

    /** Types the word and presses the keyboard's search action; the result rows once they show. */
    static LinearLayout search(SearchActivity search, String word, int rows) {
        EditText field = search.findViewById(R.id.search_view_ET);
        field.setText(word);
        // Fires the field's editor-action listener as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LinearLayout list = search.findViewById(R.id.linear_scroll);
        // Waits for an exact row count, so a word that matches more or fewer products times out
        // and fails rather than returning a partial list.
        waitUntil(rows + " rows for " + word, () -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Reads the text of each id in the order given, so a screen's fields can be compared with one
     * assertEquals on a list.
     */
    static List<String> shown(View screen, int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = text(screen, ids[i]);
        }
        return List.of(texts);
    }

    @Test
    public void searchFindsAWordShowsNoMatchAndClears() {
        SearchActivity search = openSearch(false);
        // "ch" matches two products, and the rows come as Spinach, then Cheese Slices.
        LinearLayout rows = search(search, "ch", 2);
        assertEquals("Spinach", text(rows.getChildAt(0), R.id.Item_Name_TV));
        assertEquals("Cheese Slices", text(rows.getChildAt(1), R.id.Item_Name_TV));
        View noProduct = search.findViewById(R.id.No_Product_Found);
        View results = search.findViewById(R.id.scrollview);
        assertEquals(View.VISIBLE, results.getVisibility());

        // The clear button empties the field, removes every row and hides the results scroll view.
        search.findViewById(R.id.search_clear_IB).performClick();
        assertEquals("", ((TextView) search.findViewById(R.id.search_view_ET)).getText().toString());
        assertEquals(0, rows.getChildCount());
        assertEquals(View.GONE, results.getVisibility());

        // "xyz" matches nothing, so zero rows show; the no-product view is awaited on its own
        // because it can turn visible after the rows settle.
        search(search, "xyz", 0);
        waitUntil("the no-product view", () -> noProduct.getVisibility() == View.VISIBLE);
        // A later match hides the no-product view again and shows the results, so the two views
        // swap with each search.
        search(search, "spin", 1);
        assertEquals(View.GONE, noProduct.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void searchRowsAddToTheGuestCartAndThenToTheServerCart() {
        LinearLayout rows = search(openSearch(false), "ch", 2);
        View spinach = rows.getChildAt(0);
        // A row's price text fills in after the row appears, so the tap waits for 12 first.
        waitUntil("Spinach's price", () -> text(spinach, R.id.Item_Price_TV).equals("12"));
        // A guest add puts a line in the static guest cart: product 1001, price id 5001 (the first
        // weight), qty 1 and total 12.0 = 1 × 12.
        spinach.findViewById(R.id.Add_Item_IB).performClick();
        AddToCart line = AllProductsOfCategory.addToCart.get(0);
        assertEquals(List.of("1001", "5001", "1", "12.0"),
                List.of(line.getProduct_id(), line.getPrice_id(), line.getProduct_qty(), line.getProduct_total_price()));

        // Signing in after the rows exist makes the same rows add to the server cart, so the
        // sign-in state is read when the button is tapped.
        signInAsRavi();
        View cheese = rows.getChildAt(1);
        waitUntil("the cheese's price", () -> text(cheese, R.id.Item_Price_TV).equals("130"));
        cheese.findViewById(R.id.Add_Item_IB).performClick();
        // Waits until the app's copy of the server cart holds exactly one line of qty 1; the
        // earlier guest line is not part of that copy.
        waitUntil("the server line", () -> serverLines("1"));
        // 5020 is the price id of the cheese's first weight.
        assertEquals("5020", HomeFrag.addToServerCart.get(0).getPrice_id());
        assertEquals("Product Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsFromTheListShowTheProductAndMergeWithTheSpecialInstruction() {
        AllProductsOfCategory category = openCategory(openDashboard(true).get(), 0);
        // ll_celect is the part of a list row that opens the details screen.
        priced(category, 0, "12").findViewById(R.id.ll_celect).performClick();
        ProductDetailsActivity details = follow(category, ProductDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertEquals(List.of("Spinach", "(Palak)", "Fresh green spinach leaves.", "Rich in iron.", "Wash well and cook."),
                shown(screen, R.id.Product_Name_Details, R.id.Product_Hindi_Name_Details, R.id.About_Description,
                        R.id.Benefits_Description, R.id.How_Description));
        waitUntil("the price", () -> text(screen, R.id.Sabji_Price_Details).equals("12"));
        // The saving is the market price minus the selling price: 15 − 12 = 3.0.
        assertEquals(List.of("15", "3.0"), shown(screen, R.id.Market_Price_Details, R.id.Save_Price_Details));

        ((EditText) details.findViewById(R.id.Special_Instruction_ET)).setText("Cut finely");
        details.findViewById(R.id.Add_Item_IB).performClick();
        waitUntil("the server line", () -> serverLines("1"));
        assertEquals("Cut finely", server.instruction(HomeFrag.addToServerCart.get(0).getCart_id()));
    }

    @Test
    public void detailsFromSearchShowTheChosenWeightAndAddToTheGuestCart() {
        SearchActivity search = openSearch(false);
        // Tapping a search row itself opens the details screen.
        search(search, "spin", 1).getChildAt(0).performClick();
        ProductDetailsActivity details = follow(search, ProductDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("Spinach", text(screen, R.id.Product_Name_Details));
        waitUntil("the price", () -> text(screen, R.id.Sabji_Price_Details).equals("12"));
        ((Spinner) details.findViewById(R.id.spinner_gms_Details)).setSelection(1);
        waitUntil("the second weight's price", () -> text(screen, R.id.Sabji_Price_Details).equals("22"));
        assertEquals(List.of("28", "6.0"), shown(screen, R.id.Market_Price_Details, R.id.Save_Price_Details));

        details.findViewById(R.id.Add_Item_IB).performClick();
        assertEquals("Product Added", ShadowToast.getTextOfLatestToast());
        AddToCart line = AllProductsOfCategory.addToCart.get(0);
        // The guest line keeps the chosen weight's price id 5002 and the total 1 × 22 = 22.0.
        assertEquals(List.of("5002", "1", "22.0"), List.of(line.getPrice_id(), line.getProduct_qty(), line.getProduct_total_price()));
    }

    @Test
    public void searchRowsShowWhatTheDetailsScreenAddedOnReturn() {
        SearchActivity search = openSearch(false);
        search(search, "spin", 1).getChildAt(0).performClick();
        ProductDetailsActivity details = follow(search, ProductDetailsActivity.class);
        waitUntil("the price", () -> text(details.getWindow().getDecorView(), R.id.Sabji_Price_Details).equals("12"));
        details.findViewById(R.id.Add_Item_IB).performClick();

        // Restarting the search activity, as when coming back from details, rebuilds its rows from
        // the cart, so the row's count reads 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(search);
        LinearLayout rows = search.findViewById(R.id.linear_scroll);
        waitUntil("the row's count", () -> text(rows.getChildAt(0), R.id.Item_Qty_TV).equals("1"));
    }

    @Test
    public void aLabelThatTwoProductsShareShowsEachItsOwnPriceAndAddsIt() {
        // Spinach and, further down its sub-category, Coriander both come as "250 gm" (12 and 20).
        ActivityController<NavDashboardActivity> dashboard = openDashboard(false);
        // The details screen must show Spinach's 15 and 3.0 and not Coriander's, and the cart must
        // hold only Spinach's line at 12.0.
        AllProductsOfCategory category = openCategory(dashboard.get(), 0);
        View spinach = priced(category, 0, "12");
        spinach.findViewById(R.id.Add_Item_IB).performClick();
        AddToCart line = AllProductsOfCategory.addToCart.get(0);
        assertEquals(List.of("5001", "12.0"), List.of(line.getPrice_id(), line.getProduct_total_price()));

        spinach.findViewById(R.id.ll_celect).performClick();
        View details = follow(category, ProductDetailsActivity.class).getWindow().getDecorView();
        waitUntil("the details' price", () -> text(details, R.id.Sabji_Price_Details).equals("12"));
        assertEquals(List.of("15", "3.0"), shown(details, R.id.Market_Price_Details, R.id.Save_Price_Details));

        shadowOf(dashboard.get()).clickMenuItem(R.id.action_search);
        // "c" matches six products, and Spinach is first, still priced at its own 12.
        View row = search(follow(dashboard.get(), SearchActivity.class), "c", 6).getChildAt(0);
        waitUntil("the search row's price", () -> text(row, R.id.Item_Price_TV).equals("12"));

        // Pausing and resuming the dashboard runs its resume logic again before the cart button is
        // tapped.
        dashboard.pause().resume();
        dashboard.get().findViewById(R.id.Fab_View_Cart).performClick();
        // One line at 12.0 shows that the shared label neither added a second line nor took
        // Coriander's price.
        assertEquals("1 Items 12.0", CartTest.totals(follow(dashboard.get(), CartActivity.class)));
    }

    @Test
    public void anAddTheServerMissesClosesTheDialogAndShowsTheCountAgainInSearchAndDetails() {
        SearchActivity search = openSearch(true);
        LinearLayout rows = search(search, "spin", 1);
        waitUntil("the row's price", () -> text(rows.getChildAt(0), R.id.Item_Price_TV).equals("12"));
        rows.getChildAt(0).performClick();
        ProductDetailsActivity details = follow(search, ProductDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        waitUntil("the details' price", () -> text(screen, R.id.Sabji_Price_Details).equals("12"));
        // With the server stopped, both adds below fail their requests.
        server.stop();

        // The search row is still live under the details screen, so its add button can be tapped
        // directly.
        rows.getChildAt(0).findViewById(R.id.Add_Item_IB).performClick();
        // Each failed add must close its progress dialog and set the count back to 0.
        waitUntil("the search row's count", () -> !ShadowDialog.getLatestDialog().isShowing()
                && text(rows.getChildAt(0), R.id.Item_Qty_TV).equals("0"));
        // The details screen handles the same failure in the same way for its own count.
        details.findViewById(R.id.Add_Item_IB).performClick();
        waitUntil("the details' count", () -> !ShadowDialog.getLatestDialog().isShowing()
                && text(screen, R.id.Item_Qty_TV).equals("0"));
    }
}
