/*
 * Loads and shows splash ads for one unit id. The static factory keeps one loader per unit id in
 * the shared q.a() registry. A load packs the context, request info, timeout, silent flag and
 * listener into a g and hands it to the superclass. The overriding hooks get that object back as
 * an h_2 and cast it to g to start a d, set the request id on the listener, build an e adapter and
 * pass on loaded or no-ad results. The field a links these steps: starting a request sets it,
 * readiness, cached info and show read it, and the timeout path clears it.
 */
package com.anythink.splashad.a;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.common.d_2;
import com.anythink.core.common.f;
import com.anythink.core.common.h_2;
import com.anythink.core.common.q;
import com.anythink.splashad.api.ATSplashSkipInfo;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

public final class c extends d_2 {
    /**
     * Null until the first request starts, and null again after a timeout; each start replaces it,
     * so only the latest request's object is kept.
     */
    d a;

    public c(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public final boolean e() {
        d splashAd = this.a;
        // False before any request has started, so the method never relies on the superclass.
        return splashAd != null && splashAd.a();
    }

    @Override
    public final boolean f() {
        d splashAd = this.a;
        // Only while a request object exists does the answer depend on whether its e string is
        // non-empty; otherwise the superclass decides.
        return splashAd != null ? !TextUtils.isEmpty(splashAd.e) : super.f();
    }

    @Override
    public final boolean a(String unitId, String requestId, h_2 baseAdRequest) {
        // The cast expects the g built by the load method below; any other h_2 subtype throws
        // ClassCastException.
        g splashRequest = (g) baseAdRequest;
        this.a = new d(this.b);
        this.a.a(splashRequest.a, unitId, requestId, splashRequest.f, splashRequest.b, splashRequest.c);
        return true;
    }

    private boolean a(String unitId, String requestId, g splashRequest) {
        this.a = new d(this.b);
        this.a.a(splashRequest.a, unitId, requestId, splashRequest.f, splashRequest.b, splashRequest.c);
        return true;
    }

    @Override
    public final void a(String requestId, h_2 baseAdRequest) {
        g splashRequest = (g) baseAdRequest;
        b splashListener = splashRequest.b;
        // The listener is null for silent loads, so no request id is set in that case.
        if (splashListener != null) {
            splashListener.setRequestId(requestId);
        }
    }

    private static void a(String requestId, g splashRequest) {
        b splashListener = splashRequest.b;
        if (splashListener != null) {
            splashListener.setRequestId(requestId);
        }
    }

    @Override
    public final f b(h_2 baseAdRequest) {
        g splashRequest = (g) baseAdRequest;
        e splashAdapter = new e(splashRequest.a);
        // The adapter copies the timeout into its a field and the listener into O, which stays
        // null on silent loads, and then receives the silent flag.
        splashAdapter.a = splashRequest.c;
        splashAdapter.O = splashRequest.b;
        splashAdapter.a(splashRequest.e);
        return splashAdapter;
    }

    private static f a(g splashRequest) {
        e splashAdapter = new e(splashRequest.a);
        splashAdapter.a = splashRequest.c;
        splashAdapter.O = splashRequest.b;
        splashAdapter.a(splashRequest.e);
        return splashAdapter;
    }

    @Override
    public final void a(h_2 request) {
        b splashListener = ((g) request).b;
        // Like the other result hooks, this does nothing when the load was silent, because no
        // listener was stored.
        if (splashListener != null) {
            splashListener.onCallbackAdLoaded();
        }
    }

    private static void b(g splashRequest) {
        b splashListener = splashRequest.b;
        if (splashListener != null) {
            splashListener.onCallbackAdLoaded();
        }
    }

    @Override
    public final void a(h_2 request, AdError adError) {
        b splashListener = ((g) request).b;
        if (splashListener != null) {
            splashListener.onCallbackNoAdError(adError);
        }
    }

    private static void a(g splashRequest, AdError adError) {
        b splashListener = splashRequest.b;
        if (splashListener != null) {
            splashListener.onCallbackNoAdError(adError);
        }
    }

    // Reports a fetch timeout for the pending ad and drops it
    private void c(String requestId) {
        d splashAd = this.a;
        if (splashAd != null) {
            com.anythink.core.common.d.d trackingInfo = new com.anythink.core.common.d.d();
            trackingInfo.u(splashAd.f);
            trackingInfo.v(splashAd.e);
            trackingInfo.w("4");
            trackingInfo.t("0");
            trackingInfo.b(true);
            com.anythink.core.common.h.c.a(trackingInfo, ErrorCode.getErrorCode("2001", "", "Splash FetchAd Timeout."));
            // Clearing the field makes e() return false and sends f() and the cached-info lookup
            // back to the superclass.
            this.a.b = null;
            this.a = null;
        }
        if (!TextUtils.isEmpty(requestId)) {
            f remove = d.get(requestId);
            // The entry is removed whether or not it existed, so a second timeout for the same id
            // finds nothing and reports through the else branch.
            d.remove(requestId);
            if (remove != null) {
                // If an adapter was registered, it is removed and g() is called. If none was
                // found, the timeout is reported against the unit id (c) and the request id.
                if (remove instanceof e) {
                    ((e) remove).g();
                }
            } else {
                com.anythink.core.common.d.d pendingTrackingInfo = new com.anythink.core.common.d.d();
                pendingTrackingInfo.u(this.c);
                pendingTrackingInfo.v(requestId);
                pendingTrackingInfo.w("4");
                pendingTrackingInfo.t("0");
                pendingTrackingInfo.b(true);
                com.anythink.core.common.h.c.a(pendingTrackingInfo, ErrorCode.getErrorCode("2001", "", "Splash FetchAd Timeout."));
            }
        }
    }

    public static c a(Context context, String unitId) {
        d_2 loader = q.a().a(unitId);
        // A missing entry, or one that is not a c, is replaced by a new c under the same id; later
        // calls reuse it and ignore their own context.
        if (loader == null || !(loader instanceof c)) {
            loader = new c(context, unitId);
            q.a().a(unitId, loader);
        }
        return (c) loader;
    }

    public final void a(Context context, ATMediationRequestInfo requestInfo, b splashListener, int timeout, boolean silentLoad) {
        g splashRequest = new g();
        splashRequest.a = context;
        splashRequest.f = requestInfo;
        splashRequest.c = timeout;
        splashRequest.e = silentLoad;
        if (!silentLoad) {
            splashRequest.b = splashListener;
        }
        // The stored this.b goes to the superclass, while the caller's context only reaches g.a
        // and from there the d and the adapter.
        super.a(this.b, "4", this.c, splashRequest);
    }

    @Override
    protected final com.anythink.core.common.d.b a(Context context, boolean isCheckCache) {
        d splashAd = this.a;
        // Info held by the current request object takes priority; the superclass cache is
        // consulted only when that is null.
        com.anythink.core.common.d.b info = splashAd != null ? splashAd.b() : null;
        return info != null ? info : super.a(context, isCheckCache);
    }

    public final synchronized void a(Activity activity, ViewGroup container, a dismissCallback, ATEventInterface eventInterface, ATSplashSkipInfo skipInfo) {
        final com.anythink.core.common.d.b cachedAdInfo = a(activity, true);
        if (cachedAdInfo == null) {
            Log.e(com.anythink.core.common.b.f.m, "Splash No Cache.");
            return;
        }
        if (cachedAdInfo != null && (cachedAdInfo.g() instanceof CustomSplashAdapter)) {
            a(cachedAdInfo);
            d();
            // The counter rises by one per show, for example 0 to 1.
            cachedAdInfo.a(cachedAdInfo.e() + 1);
            // The comparison is by reference, so d is cleared only when the current object still
            // returns this exact info.
            if (this.a != null && this.a.b() == cachedAdInfo) {
                this.a.d = null;
            }
            // The show call is wrapped in a task handed to the runner instead of being made
            // directly; the captured activity, container, callbacks and skip info are used when
            // the task's a() runs.
            com.anythink.core.common.i.a.a.a().a(new com.anythink.core.common.i.b.b() {
                @Override
                public final void a() {
                    ((CustomSplashAdapter) cachedAdInfo.g()).show(activity, container, eventInterface, skipInfo, dismissCallback);
                }
            });
        }
    }
}
