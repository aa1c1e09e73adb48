/*
 * Checks the hierarchical state machine's ordering with a parent state P and two child states A
 * and B. On entry the parent enters before the child. A transition requested inside processMessage
 * takes effect only after the handler returns: A is exited and its sibling B is entered, while P
 * stays entered. A message the current child does not handle goes up to P. Every enter, exit and
 * handling step is appended to one shared log, and the test compares that log to the expected
 * order.
 */
package com.dorrono.android.lib.downloader.hsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

    /**
     * Shared by every state of the machine, and written only on the main looper while the test
     * idles it.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Records enter and exit under the state's name. Its message handling comes from BaseState
     * unless a subclass overrides it.
     */
    class Logged extends BaseState {
        final String name;
        Logged(String name) { this.name = name; }
        @Override public void enter() { log.add("enter " + name); }
        @Override public void exit() { log.add("exit " + name); }
    }

    @Test
    public void transitionExitsThenEntersSiblingAndParentHandlesTheRest() {
        StateMachine sm = new StateMachine("sm", Looper.getMainLooper()) {
            final Logged b = new Logged("B");
            final Logged a = new Logged("A") {
                @Override public boolean processMessage(Message msg) {
                    // Any message other than 1 is left to the parent, P.
                    if (msg.what != 1) return NOT_HANDLED;
                    // This only queues the transition. The log line below is still written before
                    // "exit A", which shows that exit and enter run after processMessage returns.
                    transitionTo(b);
                    log.add("A handled 1");
                    return HANDLED;
                }
            };
            final Logged p = new Logged("P") {
                @Override public boolean processMessage(Message msg) {
                    // Handles every message that reaches it. Here that is message 2, which B
                    // passes up without handling.
                    log.add("P handled " + msg.what);
                    return HANDLED;
                }
            };
            @Override public void init() {
                addState(p);
                addState(a, p);
                addState(b, p);
                // Starting in A makes the machine enter P and then A, the first two log entries.
                setInitialState(a);
                super.init();
            }
        };
        sm.start();
        sm.sendMessage(1);
        sm.sendMessage(2);
        // start and both sendMessage calls only post to the main looper. Idling runs them in
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        // P is neither exited nor re-entered, because it is the common parent of A and B.
        assertEquals(Arrays.asList("enter P", "enter A", "A handled 1", "exit A", "enter B", "P handled 2"), log);
    }
}
