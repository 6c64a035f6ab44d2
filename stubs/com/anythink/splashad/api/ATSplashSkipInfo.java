package com.anythink.splashad.api;

/**
 * Plain stand-in for the TopOn ad SDK's custom skip control info, which a splash show may be handed.
 */
public class ATSplashSkipInfo {
}
