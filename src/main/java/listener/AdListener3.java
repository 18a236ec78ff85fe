package listener;

import com.ads.adapters.BaseAdAdapter;

/**
 * Events of a banner adapter, heard by the ads manager.
 */
public interface AdListener3 extends BaseAdAdapter.AdEvents {
}
