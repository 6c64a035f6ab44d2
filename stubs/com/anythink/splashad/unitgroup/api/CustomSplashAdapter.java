package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.StandInAd;
import com.anythink.core.common.f;
import com.anythink.splashad.a.a;
import com.anythink.splashad.api.ATSplashSkipInfo;

import adstub.AdPlaceholder;

/**
 * Plain stand-in for the TopOn ad SDK's splash adapter: the stand-in network's splash, shown as the
 * AdPlaceholder in the container, reporting show, click and dismiss (its Skip control) through the
 * callback it is handed.
 */
public abstract class CustomSplashAdapter extends f {
    public void show(Activity activity, ViewGroup container, ATEventInterface eventInterface, ATSplashSkipInfo skipInfo, final a callback) {
        final ATAdInfo info = StandInAd.adInfo(unitId);
        container.addView(AdPlaceholder.create(activity, 0xFFC62828, "Skip", new Runnable() {
            @Override
            public void run() {
                callback.onSplashClick(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onSplashDismiss(info);
            }
        }));
        callback.onSplashShow(info);
    }
}
