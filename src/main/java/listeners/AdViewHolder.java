package listeners;

import com.ads.adapters.BaseAdAdapter;

/**
 * Events of a splash adapter, heard by the ads manager.
 */
public interface AdViewHolder extends BaseAdAdapter.AdEvents {
}
