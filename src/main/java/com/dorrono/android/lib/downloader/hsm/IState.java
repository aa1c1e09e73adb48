/*
 * Contract for a state in the hsm state machine: enter and exit hooks, message handling and a name
 * for the state.
 */
package com.dorrono.android.lib.downloader.hsm;

import android.os.Message;

/**
 * hsm的本state接口
 */
public interface IState {
    /**
     * true表示进行message处理
     * false表示不进行message处理, 向父类传递
     */
    boolean HANDLED = true;

    /**
     * false表示不进行message处理, 向父类传递
     */
    boolean NOT_HANDLED = false;

    void enter();
    void exit();

    boolean processMessage(Message msg);

    String getName();
}
