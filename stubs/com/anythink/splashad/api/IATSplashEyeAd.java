package com.anythink.splashad.api;

/**
 * Plain stand-in for the TopOn ad SDK's splash "eye" ad that may follow a dismissed splash; the
 * stand-in has none.
 */
public interface IATSplashEyeAd {
}
