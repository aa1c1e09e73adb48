/*
 * Exercises Promise.all followed by then and done handlers under Robolectric. The tests check that
 * handlers run only once the main looper is idled, and that all passes results in list order. They
 * also check that a rejection goes to the then handler's reject branch, whose return value becomes
 * the resolved value that done receives.
 */
package me.galterix.utils.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;

@RunWith(RobolectricTestRunner.class)
public class PromiseTest {

    @Test
    public void allResolvesWithEveryResultInOrderOnTheLooper() {
        final List<Object[]> results = new ArrayList<>();
        Promise<String> made = Promise.make(new Promise.DirectFunction<String>() {
            @Override
            public void run(Promise.Locker<String> locker) {
                locker.resolve("made");
            }
        });
        Promise.all(Arrays.asList(made, Promise.resolve("given")))
                .then(new DirectResolver<Object[], Object>() {
                    @Override
                    public Object resolve(Object[] values) {
                        results.add(values);
                        return null;
                    }

                    @Override
                    public Object reject(Exception e) {
                        throw new AssertionError(e);
                    }
                });

        // Nothing has run before idling: the handler is delivered through the main looper rather
        // than called inline.
        assertEquals(0, results.size());
        shadowOf(Looper.getMainLooper()).idle();

        // Values arrive as one Object array in the order of the list given to all, the made
        // promise first.
        assertArrayEquals(new Object[]{"made", "given"}, results.get(0));
    }

    @Test
    public void rejectionReachesTheRejectHandlerWhoseValueResolvesTheNext() {
        final Exception failure = new Exception("no permission");
        final List<Object> seen = new ArrayList<>();
        // The second input is rejected, so all fails with that exception even though the first
        // input resolved.
        Promise.all(Arrays.asList(Promise.resolve("ok"), Promise.<String>reject(failure)))
                .then(new DirectResolver<Object[], String>() {
                    @Override
                    public String resolve(Object[] values) {
                        return "resolved";
                    }

                    @Override
                    public String reject(Exception e) {
                        seen.add(e);
                        return "recovered";
                    }
                })
                .done(new DoneResolver<String>() {
                    @Override
                    public void callback(Exception e, String value) {
                        seen.add(e);
                        seen.add(value);
                    }
                });

        shadowOf(Looper.getMainLooper()).idle();

        // seen holds the exception given to reject, then done's null exception and the value
        // "recovered". Reject's return resolved the next promise instead of passing the failure
        // on.
        assertSame(failure, seen.get(0));
        assertNull(seen.get(1));
        assertEquals("recovered", seen.get(2));
    }
}
