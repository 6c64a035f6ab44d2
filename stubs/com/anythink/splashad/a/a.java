package com.anythink.splashad.a;

import com.anythink.core.api.ATAdInfo;

/**
 * Plain stand-in for the TopOn ad SDK's callback that a shown splash reports to.
 */
public interface a {
    void onSplashShow(ATAdInfo info);

    void onSplashClick(ATAdInfo info);

    void onSplashDismiss(ATAdInfo info);
}
