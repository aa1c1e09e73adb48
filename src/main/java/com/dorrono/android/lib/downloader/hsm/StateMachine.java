/*
 * Every step runs on the looper handed to the constructor, through one Handler. States are
 * registered top-down into a map of nodes that link to their parents. init posts SM_INIT, which
 * enters from the root down to the initial state; ordinary messages then bubble up from
 * currentState. The active flags on nodes mark the current path, and performTransitions uses them
 * to find where exiting stops. quit jumps the queue, exits every state and silences the machine
 * for good.
 */
package com.dorrono.android.lib.downloader.hsm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 层次状态机: 消息先交给当前状态, 未处理(NOT_HANDLED)时依次交给父状态.
 * transitionTo 在 processMessage/enter 返回后才执行: 先退出到公共父状态, 再逐级进入目标状态.
 * 每条消息处理完后调用 persist(Message).
 */
public class StateMachine {

    /**
     * Internal what codes that handleMessage acts on itself instead of passing to states; a user
     * message with the same value would be taken as init or quit.
     */
    private static final int SM_INIT = -1;
    private static final int SM_QUIT = -2;

    private final String name;
    private final Handler handler;
    /**
     * Maps each added state to its node, whose parent links form the hierarchy; adding the same
     * state again replaces its node.
     */
    private final Map<IState, StateInfo> states = new HashMap<>();
    private StateInfo initialState;
    /**
     * Deepest active state, whose parent chain is the active path; null before SM_INIT and after
     * quit.
     */
    private StateInfo currentState;
    /**
     * Pending target from transitionTo, consumed by performTransitions once the message or enter()
     * returns.
     */
    private StateInfo destState;
    private Message currentMessage;
    private boolean debug;
    private boolean started;
    private boolean quitted;

    private static class StateInfo {
        final IState state;
        final StateInfo parent;
        /**
         * True while the state is on the current path; performTransitions stops climbing at the
         * first active ancestor.
         */
        boolean active;

        StateInfo(IState state, StateInfo parent) {
            this.state = state;
            this.parent = parent;
        }
    }

    /**
     * Messages are handled on the looper's thread, so states are entered, exited and fed messages
     * there.
     */
    protected StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                StateMachine.this.handleMessage(msg);
            }
        };
    }

    public String getName() {
        return name;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final void addState(IState state) {
        addState(state, null);
    }

    /**
     * The parent must already be added, so hierarchies are built top-down; otherwise an
     * IllegalStateException is thrown.
     */
    public final void addState(IState state, IState parent) {
        StateInfo parentInfo = null;
        if (parent != null) {
            parentInfo = states.get(parent);
            if (parentInfo == null) {
                throw new IllegalStateException("parent " + parent.getName() + " is not added");
            }
        }
        states.put(state, new StateInfo(state, parentInfo));
    }

    /**
     * A state that was never added yields null here, and SM_INIT then enters nothing.
     */
    public final void setInitialState(IState state) {
        initialState = states.get(state);
    }

    /**
     * 子类添加状态并设置初始状态后调用 super.init(), 状态机开始运行.
     */
    public void init() {
        // A repeated call is ignored, so SM_INIT is queued only once.
        if (started) {
            return;
        }
        started = true;
        handler.sendMessage(handler.obtainMessage(SM_INIT));
    }

    public void start() {
        if (!started) {
            init();
        }
    }

    public final Message getCurrentMessage() {
        return currentMessage;
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * 退出所有状态并丢弃其余消息.
     */
    public void quit() {
        // Put at the front so it runs before any message already queued; handleMessage then drops
        // everything else.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_QUIT));
    }

    /**
     * Only records the target, so a second call before the transition runs overwrites the first; a
     * state that was never added maps to null, which means no transition.
     */
    protected final void transitionTo(IState state) {
        destState = states.get(state);
    }

    /**
     * Called after each message and its transitions, except SM_QUIT; does nothing by default.
     */
    protected void persist(Message msg) {
    }

    private void handleMessage(Message msg) {
        // After quit every message is ignored, including ones posted later.
        if (quitted) {
            return;
        }
        currentMessage = msg;
        if (msg.what == SM_INIT) {
            // Prepends each parent, so initial C under B under root A gives [A, B, C], entered in
            // that order.
            List<StateInfo> path = new ArrayList<>();
            for (StateInfo s = initialState; s != null; s = s.parent) {
                path.add(0, s);
            }
            enterStates(path);
        } else if (msg.what == SM_QUIT) {
            // With a null common ancestor, exiting goes from the current state up through the
            // root.
            exitStates(null);
            quitted = true;
            handler.removeCallbacksAndMessages(null);
            return;
        } else {
            StateInfo s = currentState;
            // Stops at the first state whose processMessage returns true; s ends as null when none
            // handled it.
            while (s != null && !s.state.processMessage(msg)) {
                s = s.parent;
            }
            if (s == null) {
                logFine(name + " unhandled message " + msg.what);
            }
        }
        performTransitions();
        persist(msg);
    }

    private void performTransitions() {
        // Loops because an enter() may call transitionTo again; destState is cleared before acting
        // so that a new target is picked up on the next pass.
        while (destState != null) {
            StateInfo dest = destState;
            destState = null;
            List<StateInfo> toEnter = new ArrayList<>();
            StateInfo common = dest;
            // Collects inactive states upward; the first active one is the common ancestor. With
            // A>B>C active and target D under A, toEnter is [D], so C and B exit and D enters; a
            // target already on the path enters nothing.
            while (common != null && !common.active) {
                toEnter.add(0, common);
                common = common.parent;
            }
            exitStates(common);
            enterStates(toEnter);
        }
    }

    private void exitStates(StateInfo common) {
        // Exits child before parent, clearing active and stepping currentState up until it reaches
        // common.
        while (currentState != null && currentState != common) {
            if (debug) {
                logStateChange("exit " + currentState.state.getName());
            }
            currentState.state.exit();
            currentState.active = false;
            currentState = currentState.parent;
        }
    }

    /**
     * Enters parent before child; currentState is set before enter() so that a transitionTo made
     * inside it starts from this state.
     */
    private void enterStates(List<StateInfo> path) {
        for (StateInfo s : path) {
            if (debug) {
                logStateChange("enter " + s.state.getName());
            }
            currentState = s;
            s.active = true;
            s.state.enter();
        }
    }

    private Logger logger() {
        return Logger.getLogger(name);
    }

    /**
     * These go to java.util.logging under the machine's name, not to android.util.Log; state
     * changes log at FINE.
     */
    protected void logFine(String logMsg) {
        logger().fine(logMsg);
    }

    protected void logConfig(String logMsg) {
        logger().config(logMsg);
    }

    protected void logInfo(String logMsg) {
        logger().info(logMsg);
    }

    protected void logWarning(String logMsg) {
        logger().warning(logMsg);
    }

    protected void logSevere(String logMsg) {
        logger().severe(logMsg);
    }

    protected void logError(String msg, Throwable throwable) {
        logger().log(Level.SEVERE, msg, throwable);
    }

    protected void logStateChange(String logMsg) {
        logger().fine(logMsg);
    }
}
