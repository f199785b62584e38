/*
 * Runs Locatioan through one cycle. Defaults apply before anything is saved. States with a flag
 * are then saved to the app's preferences and read back by a new instance, which answers city
 * lists and spinner positions. Text that is not JSON brings back the built-in City.State list.
 */
package bejo.woo.Res;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Locatioan: the states of the shipping form from the site, kept in the settings with their flag,
 * the built-in list when none is kept or the text is broken, and the spinner positions.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatioanTest {

    @Test
    public void statesCitiesPositionsAndSavedStates() {
        Context context = RuntimeEnvironment.getApplication();
        Locatioan saved = new Locatioan();
        // Before any save the saved time reads "0", and initByPref falls back to the built-in
        // states, which start with THR.
        assertEquals("0", saved.getSaveTime(context));
        saved.initByPref(context);
        assertEquals(City.State.size(), saved.getStates().size());
        assertEquals("THR", saved.getStates().get(0).code);

        // Two states with flag "7" are saved and then read back by a fresh instance.
        saved.initByModel(Arrays.asList(new State("Gilan", "GIL", Arrays.asList("Rasht", "Lahijan")),
                new State("Yazd", "YZD", Collections.singletonList("Yazd"))), "7");
        saved.saveToPref(context);
        Locatioan l = new Locatioan();
        l.initByPref(context);
        assertEquals("7", l.update_flag);
        assertEquals("7", l.getSaveTime(context));
        assertEquals(Arrays.asList("Rasht", "Lahijan"), l.getCities("GIL"));
        // A state code missing from the saved list gives a single prompt entry instead of cities.
        assertEquals(Collections.singletonList("ابتدا استان انتخاب شود"), l.getCities("THR"));
        // Codes match ignoring case and anything from the colon on; YZD is the second saved state,
        // so the position is 1.
        assertEquals(1, l.getPosition("yzd:whatever"));
        // A code not in the list falls to position 0.
        assertEquals(0, l.getPosition("THR"));
        assertEquals(1, l.getPosition("GIL", "Lahijan"));
        // Lahijan is the second city of GIL, so 1; a city not in the list falls to 0.
        assertEquals(0, l.getPosition("GIL", "Tehran"));

        // Text that is not JSON restores the built-in list, whose ESF entry has its own three
        // cities.
        l.initByJsonString("not json");
        assertEquals(City.State.size(), l.getStates().size());
        assertEquals(Arrays.asList("اصفهان", "کاشان", "نجف‌آباد"), l.getCities("ESF"));
    }
}
