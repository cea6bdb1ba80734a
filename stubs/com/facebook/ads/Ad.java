/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). It loads and
 * shows no ad and never reports an error.
 */
package com.facebook.ads;

public interface Ad {
}
