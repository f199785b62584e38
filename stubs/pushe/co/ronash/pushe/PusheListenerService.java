/*
 * Stand-in of the push service library's listener: a Service that takes one message from its
 * start intent (the JSON texts in the extras "json" and "custom") and hands it to
 * onMessageReceived, as the push service would when a message arrives.
 */
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class PusheListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            onMessageReceived(toJson(intent.getStringExtra("json")), toJson(intent.getStringExtra("custom")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * A missing or broken text gives an empty object.
     */
    private static JSONObject toJson(String text) {
        try {
            return new JSONObject(text == null ? "{}" : text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void onMessageReceived(JSONObject json, JSONObject customContent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
