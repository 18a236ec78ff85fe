package listener;

import com.ads.adapters.BaseAdAdapter;

/**
 * Events of a interstitial adapter, heard by the ads manager.
 */
public interface AdPlatformListener extends BaseAdAdapter.AdEvents {
}
