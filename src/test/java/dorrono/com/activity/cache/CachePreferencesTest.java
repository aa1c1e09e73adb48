package dorrono.com.activity.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachePreferencesTest {

    @Test
    public void flagFormsShareTheFileAndGiveTheDefaultWhenMissing() {
        CachePreferences.init(RuntimeEnvironment.getApplication());
        CachePreferences prefs = CachePreferences.getInstance();

        assertNull(prefs.get(false, "openScreen", null));
        prefs.put(true, "openScreen", "[1]");
        assertEquals("[1]", prefs.getString("openScreen"));
        assertEquals("[1]", prefs.getString(false, "openScreen", null));

        prefs.remove(true, "openScreen");
        assertEquals("0", prefs.get(false, "openScreen", "0"));
    }
}
