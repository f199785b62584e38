/*
 * A Robolectric test builds four custom fields from one JSON array and checks the type filters and
 * existence checks against them. It then checks how null and malformed input are handled.
 */
package bejo.jsonapi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CustomField's helpers as the post and product screens use them on the site's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldTest {

    @Test
    public void fieldsOfATypeWithAValueOnlyOnce() {
        List<CustomField> l = CustomField.jsonToCustomFields("["
                + "{\"title\":\"Guide\",\"type\":\"Video\",\"value\":[\"a.mp4\",\"b.mp4\"]},"
                + "{\"title\":\"Blank\",\"type\":\"Video\",\"value\":[\" \",\"\"]},"
                + "{\"title\":\"Hours\",\"type\":\"Text\",\"value\":[\"10-20\"]},"
                + "{\"title\":\"Map\",\"type\":\"Image\",\"value\":[]}]");
        // Both Guide and Blank have the type Video. Blank's values are a space and an empty
        // string, so the expected count of 1 requires getVideos to drop fields whose values are
        // all blank, not only empty ones.
        List<CustomField> videos = CustomField.getVideos(l);
        assertEquals(1, videos.size());
        assertEquals("Guide", videos.get(0).title);
        assertEquals("Hours", CustomField.getTexts(l).get(0).title);
        // Map is the only Image field and its value array is empty, so both the image list and
        // existImage must treat it as absent.
        assertTrue(CustomField.getImages(l).isEmpty());
        assertTrue(CustomField.existVideo(l));
        assertFalse(CustomField.existImage(l));
        // A null list must yield an empty list rather than throw.
        assertTrue(CustomField.getDownloads(null).isEmpty());
        // Truncated JSON must make jsonToCustomFields return null instead of throwing.
        assertNull(CustomField.jsonToCustomFields("{\"title\":"));
    }
}
