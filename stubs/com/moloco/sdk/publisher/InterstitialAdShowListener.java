// Stand-in for the Moloco SDK: show callbacks (see AdShowListener).
package com.moloco.sdk.publisher;

public interface InterstitialAdShowListener extends AdShowListener {
}
