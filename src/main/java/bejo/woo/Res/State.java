/*
 * A state (province) of the shipping form with its code and city names; toString gives the name
 * shown in the state spinner.
 */
package bejo.woo.Res;

import java.util.ArrayList;
import java.util.List;

public class State {
    public String title = "";
    public String code = "";
    public List<String> cities = new ArrayList<>();

    public State() {
    }

    public State(String name, String code, List<String> cities) {
        this.title = name;
        this.code = code;
        this.cities = cities;
    }

    public String getName() {
        return title;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return title;
    }
}
