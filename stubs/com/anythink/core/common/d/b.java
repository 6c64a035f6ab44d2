package com.anythink.core.common.d;

import com.anythink.core.common.f;

/**
 * Plain stand-in for the TopOn ad SDK's cache entry: a loaded ad's adapter (g) and how often it
 * was shown (e, a).
 */
public class b {
    private final f adapter;
    private int showCount;

    public b(f adapter) {
        this.adapter = adapter;
    }

    public f g() {
        return adapter;
    }

    public int e() {
        return showCount;
    }

    public void a(int showCount) {
        this.showCount = showCount;
    }
}
