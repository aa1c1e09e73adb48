/*
 * Subclasses override only what they need, and getName falls back to the runtime class's simple
 * name, which the machine prints in its debug enter and exit logs.
 */
package com.dorrono.android.lib.downloader.hsm;

import android.os.Message;

/**
 * 状态基类: enter/exit 不做事, 消息默认交给父状态处理.
 */
public abstract class BaseState implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
