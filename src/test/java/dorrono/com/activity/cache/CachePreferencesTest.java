/*
 * Checks that the flag argument of CachePreferences chooses no separate store. A value written
 * with true can be read through the flagless getter and through the false form, and a removed key
 * gives back the caller's default.
 */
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

        // The key is not stored yet, so the null default is returned.
        assertNull(prefs.get(false, "prefsTestKey", null));
        prefs.put(true, "prefsTestKey", "[1]");
        assertEquals("[1]", prefs.getString("prefsTestKey"));
        // Writing with true and reading with false see the same entry.
        assertEquals("[1]", prefs.getString(false, "prefsTestKey", null));

        prefs.remove(true, "prefsTestKey");
        // After remove, the default "0" is returned rather than the old value.
        assertEquals("0", prefs.get(false, "prefsTestKey", "0"));
    }
}
