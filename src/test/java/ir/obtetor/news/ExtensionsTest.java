package ir.obtetor.news;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import bejo.jsonapi.JsonAPI;
import bejo.request.ApiProvider;

import static org.junit.Assert.assertEquals;

/**
 * Extensions' settings as the request layer takes them: a page count that does not parse and an
 * empty date format fall back to the getters' defaults. The settings are private constants, so the
 * test sets them by reflection and puts them back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    @Test
    public void unparsableSettingsFallBackToDefaults() throws Exception {
        String count = set("PAGE_COUNT", "12"), format = set("DATE_FORMAT", "d.m.Y");
        try {
            ApiProvider.apiInstance = null;
            JsonAPI api = ApiProvider.getApi(RuntimeEnvironment.getApplication());
            assertEquals(12, api.PageCount);
            assertEquals("d.m.Y", api.DateFormat);

            set("PAGE_COUNT", "12 posts");
            set("DATE_FORMAT", "");
            ApiProvider.apiInstance = null;
            api = ApiProvider.getApi(RuntimeEnvironment.getApplication());
            assertEquals(20, api.PageCount);
            assertEquals("Y/m/d", api.DateFormat);
        } finally {
            set("PAGE_COUNT", count);
            set("DATE_FORMAT", format);
            ApiProvider.apiInstance = null;
        }
    }

    /** Sets a setting, giving back its old value. */
    private static String set(String name, String value) throws Exception {
        Field f = Extensions.class.getDeclaredField(name);
        f.setAccessible(true);
        String old = (String) f.get(null);
        f.set(null, value);
        return old;
    }
}
