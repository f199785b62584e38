/*
 * Holds a list of states, each with its cities, together with an update flag. The list can be
 * filled from the static City data, from JSON, or from preferences written earlier by saveToPref.
 * A failed JSON parse falls back to the static data. The lookups turn a state code or a city name
 * into a list position and return 0 when nothing matches.
 */
package bejo.woo.Res;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import ir.obtetor.news.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Locatioan {

    List<State> states = new ArrayList<>();
    public String update_flag ="0";

    public List<State> getStates(){
        return states;
    }

    public List<String> getCities(State s) {
        return s.cities;
    }
    /**
     * An unknown code gets a list holding one fixed message, never null.
     */
    public List<String> getCities(String s) {
        for (State st:states){
            if(st.code.equals(s))
                return st.cities;
        }
        List<String> c=new ArrayList<>();
        c.add("ابتدا استان انتخاب شود");
        return c;
    }


    public void initBySTATIC() {
        states=new ArrayList<>();
        for (State st:City.State) {
            states.add(new State(st.getName(),st.getCode(),City.getCities(st.getCode())));
        }
    }

    public void initByModel(List<State> states,String update_flag) {
        this.states=states;
        this.update_flag=update_flag;
    }

    /**
     * An unknown city, or any city looked up under an unknown state's one-message list, gives 0,
     * the same as the first city.
     */
    public int getPosition(String state,String city) {
        List<String> c=getCities(state);
        int i=0;
        for (String item:c){
            if (item.equals(city))
                return i;
            i++;
        }

        return 0;
    }
    public int getPosition(String stateCode) {

        // Only the part before the first colon is kept, so "THR:x" looks up "THR". Codes are then
        // compared case-insensitively.
        if (stateCode.contains(":"))
            stateCode=stateCode.split(":")[0];

        int i=0;
        for (State item:states){
            if (item.code.toLowerCase(Locale.US).equals(stateCode.toLowerCase(Locale.US))){
                return i;
            }
            i++;
        }

        return 0;
    }

    public void initByJsonElement(JsonElement json) {
        try {
            Type listType = new TypeToken<ArrayList<State>>() {
            }.getType();
            // Malformed JSON throws here and the static data is loaded instead.
            states  = new Gson().fromJson(json, listType);
        }catch (Exception e){
            initBySTATIC();
        }
    }
    public void initByJsonString(String json) {
        try {
            Type listType = new TypeToken<ArrayList<State>>() {
            }.getType();
            states  = new Gson().fromJson(json, listType);
        }catch (Exception e){
            initBySTATIC();
        }
    }

    public void saveToPref(Context context) {
        Config.savePref(context,"store_setting_state",new Gson().toJson(getStates()));
        Config.savePref(context,"flag_state_save_time",""+update_flag);
    }

    public void initByPref(Context context) {

        String all = Config.readPref(context,"store_setting_state","-1");
        String update_flag = Config.readPref(context,"flag_state_save_time","-1");

        // A missing key reads as the default "-1". If either key is missing, nothing counts as
        // saved and the static data is used.
        if (   all.equals("-1")   ||    update_flag.equals("-1"))
        {
            initBySTATIC();
        }
        else {

            try{
                initByJsonString(all);
                // initByJsonString catches its own errors, so the saved flag is set even when the
                // states fell back to static data.
                this.update_flag = update_flag;
            }
            catch (Exception ex)
            {
                initBySTATIC();
            }

        }
    }

    /**
     * Unlike initByPref, this returns "0" rather than "-1" when nothing was saved.
     */
    public String getSaveTime(Context context) {
        return Config.readPref(context,"flag_state_save_time","0");
    }
}
