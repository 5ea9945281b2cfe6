package com.telbetec.bestveggies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app from the manifest's MAIN/LAUNCHER activity against the stand-in and prints what
 * the first screen shows: the areas in its picker.
 */
public class AppStartTest extends StandInTestBase {

    @Test
    public void launcherShowsTheCatalogueAreasInItsPicker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        EditText area = activity.findViewById(R.id.Select_City_ET);
        waitUntil("the areas", area::isEnabled);
        area.performClick();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Each adapter item is turned into the text the picker shows through toString.
            names.add(items.getItem(i).toString());
        }
        System.out.println(launcher.getSimpleName() + " shows the areas: " + names);

        assertEquals(Arrays.asList("Alkapuri", "Gotri", "Akota"), names);
    }
}
