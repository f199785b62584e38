/*
 * Handles incoming push messages by reading their "intent" string. A value wrapped in braces goes
 * to Config.OpenIntent; any other non-empty value is opened as a URL.
 */
package ir.obtetor.news;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject data, JSONObject jsonObject) {
        if(data.length()==0)
            return;
        // If the "intent" key is missing, getString throws a JSONException, which is caught and
        // only printed, so the message is dropped.
        try {
            String i = data.getString("intent");
            if( !i.isEmpty()){
                if(i.startsWith("{") && i.endsWith("}"))
                    Config.OpenIntent(i,getApplicationContext(),null,false);
                else
                    Config.OpenURL(getApplicationContext(),i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
