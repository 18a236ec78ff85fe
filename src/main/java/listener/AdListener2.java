package listener;

import com.ads.adapters.BaseAdAdapter;

/**
 * Events of a native adapter, heard by the ads manager.
 */
public interface AdListener2 extends BaseAdAdapter.AdEvents {
}
