/*
 * Checks that LinkClickSpan paints its text in the app's blue2 colour without underline and hands
 * its URL to the listener it was built with.
 */
package dorrono.com.activity.views.userprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.text.TextPaint;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkClickSpanTest {

    @Test
    public void drawsInTheAppsLinkColourAndForwardsItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> clicked = new ArrayList<>();
        LinkClickSpan span = new LinkClickSpan(clicked::add, "https://example.test/p", app);
        TextPaint paint = new TextPaint();
        // Underline is switched on first so the later check proves updateDrawState turns it off.
        paint.setUnderlineText(true);

        span.updateDrawState(paint);
        // A null view is passed; the span still forwards its URL.
        span.onClick(null);

        assertEquals(app.getResources().getColor(dorrono.com.activity.R.color.blue2), paint.getColor());
        // Also fixes the resolved ARGB value, so any change to the blue2 resource fails here.
        assertEquals(0xFF2A7FD4, paint.getColor());
        assertFalse(paint.isUnderlineText());
        assertEquals("https://example.test/p", clicked.get(0));
    }
}
