package com.anythink.core.common.i.b;

/**
 * Plain stand-in for the TopOn ad SDK's task.
 */
public abstract class b implements Runnable {
    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
