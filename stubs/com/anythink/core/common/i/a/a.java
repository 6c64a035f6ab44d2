package com.anythink.core.common.i.a;

import com.anythink.core.common.i.b.b;

import adstub.AdPlaceholder;

/**
 * Plain stand-in for the TopOn ad SDK's task runner: runs a task on the main thread.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(b task) {
        AdPlaceholder.post(task);
    }
}
