/*
 * Built-in list of states and their cities, used by Locatioan when the site sent none and none is
 * saved.
 */
package bejo.woo.Res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class City {

    public static final List<State> State = new ArrayList<>();

    static {
        add("تهران", "THR", "تهران", "شهریار", "ورامین");
        add("اصفهان", "ESF", "اصفهان", "کاشان", "نجف‌آباد");
        add("فارس", "FRS", "شیراز", "مرودشت", "کازرون");
        add("خراسان رضوی", "RKH", "مشهد", "نیشابور", "سبزوار");
    }

    private static void add(String name, String code, String... cities) {
        State.add(new State(name, code, Arrays.asList(cities)));
    }

    /**
     * Cities of the state with this code; an unknown code gives an empty list.
     */
    public static List<String> getCities(String code) {
        for (State st : State) {
            if (st.getCode().equals(code))
                return st.cities;
        }
        return new ArrayList<>();
    }
}
