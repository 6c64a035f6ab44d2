package com.anythink.core.common.d;

import com.anythink.core.common.f_2;

/**
 * Plain stand-in for the TopOn ad SDK's cache entry: a loaded ad's adapter (g) and how often it
 * was shown (e, a).
 */
public class b {
    private final f_2 adapter;
    private int showCount;

    public b(f_2 adapter) {
        this.adapter = adapter;
    }

    public f_2 g() {
        return adapter;
    }

    public int e() {
        return showCount;
    }

    public void a(int showCount) {
        this.showCount = showCount;
    }
}
