package listener;

import com.ads.adapters.BaseAdAdapter;

/**
 * Events of a rewarded video adapter, heard by the ads manager.
 */
public interface AdCallback extends BaseAdAdapter.AdEvents {
}
