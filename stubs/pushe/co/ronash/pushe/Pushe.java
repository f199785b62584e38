/*
 * Stand-in of the push service library's entry point: there is no push server here, so starting
 * the service connects to nothing. Messages reach the app through PusheListenerService.
 */
package co.ronash.pushe;

import android.content.Context;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
