package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.i.a.a;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the TopOn ad SDK's base ad loader for one unit id (b its context, c its
 * unit id, d the adapters of its requests by request id). A request gets an id, goes through the
 * format loader's hooks, loads its adapter and ends on the main thread with the loaded ad kept as
 * the cache entry that a show takes.
 */
public abstract class d_2 {
    protected final Context b;
    protected final String c;
    protected final Map<String, f> d = new ConcurrentHashMap<>();
    private com.anythink.core.common.d.b cacheEntry;

    public d_2(Context context, String unitId) {
        b = context;
        c = unitId;
    }

    public abstract boolean e();

    /**
     * Whether a request is under way or its ad not yet shown.
     */
    public boolean f() {
        return !d.isEmpty();
    }

    public abstract boolean a(String unitId, String requestId, h_2 request);

    public abstract void a(String requestId, h_2 request);

    public abstract f b(h_2 request);

    public abstract void a(h_2 request);

    public abstract void a(h_2 request, AdError adError);

    protected void a(Context context, String format, String unitId, final h_2 request) {
        final String requestId = UUID.randomUUID().toString();
        a(requestId, request);
        final f adapter = b(request);
        d.put(requestId, adapter);
        final AdError error = adapter.load(unitId);
        a.a().a(new com.anythink.core.common.i.b.b() {
            @Override
            public void a() {
                if (error != null) {
                    d.remove(requestId);
                    d_2.this.a(request, error);
                    return;
                }
                cacheEntry = new com.anythink.core.common.d.b(adapter);
                d_2.this.a(request);
            }
        });
    }

    protected com.anythink.core.common.d.b a(Context context, boolean isCheckCache) {
        return cacheEntry;
    }

    /**
     * The entry is being shown: it leaves the cache.
     */
    protected void a(com.anythink.core.common.d.b entry) {
        if (cacheEntry == entry) {
            cacheEntry = null;
        }
    }

    /**
     * A show ends the requests that led to it.
     */
    protected void d() {
        d.clear();
    }
}
