/*
 * Walks the store drawer's orders and downloads for the demo customer, in the order the screens
 * need. Asking for orders before login() gives only a login prompt; after it, the same menu action
 * lists the orders, and tapping one shows its items. Downloads first ask for the storage
 * permission, which the test grants and then reports to the activity itself, before the file is
 * saved and opened.
 */
package ir.obtetor.news.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import ir.obtetor.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store drawer's orders and downloads of the logged-in customer: login asked first,
 * then the orders with their status and items, and the paid order's file downloaded.
 */
public class OrdersTest extends StoreTestBase {

    @Test
    public void myOrdersAndMyDownloads() throws Exception {
        StoreActivity store = start(StoreActivity.class, null);
        waitForText(store, "New products");
        Menu menu = ((NavigationView) store.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_orders, 0);
        waitDialog("Please log in first.");
        login();
        menu.performIdentifierAction(R.id.nav_orders, 0);
        String orders = waitDialog("Completed");
        assertTrue(orders, orders.contains("Order number : 1002\nOn hold\n") && orders.contains("Order number : 1001\nCompleted\n"));
        tap("Order number : 1001");
        assertEquals("Completed\nSmartphone photography (e-book)\n\nOrder number : 1001\nOK\n",
                waitDialog("Smartphone"));
        tap("OK");

        // The downloads need the storage permission first.
        menu.performIdentifierAction(R.id.nav_downloads, 0);
        // The activity asks with request code 103, and the result below carries the same code so
        // the activity can match it.
        assertEquals(103, shadowOf(store).getLastRequestedPermission().requestCode);
        shadowOf(store.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // With the permission granted, the downloads dialog lists the file, and tapping its row
        // saves it.
        assertEquals("My downloads\nSmartphone photography (PDF)\nDownload (5)\n", waitDialog("PDF"));
        tap("Smartphone photography (PDF)");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The saved path is read from the toast, after its "Saved to " prefix.
        File file = new File(toast().replace("Saved to ", ""));
        assertEquals("Demo file smartphone-photography.pdf of Demo News\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Intent open = shadowOf(store).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(open.getAction())) // past the permission request
            open = shadowOf(store).getNextStartedActivity();
        // The file is handed out through a content URI under external_files, typed as a PDF.
        assertEquals("content://ir.obtetor.news.update/external_files/" + file.getName() + " application/pdf",
                open.getDataString() + " " + open.getType());
    }
}
