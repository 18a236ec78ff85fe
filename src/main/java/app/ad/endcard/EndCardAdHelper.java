/*
 * Groups static, stateless end-card calls on a slot of type g; getEndCardView always yields null,
 * so a caller must handle a null view.
 */
package app.ad.endcard;

import com.zmaticoo.sdk.base.common.view.a_2;
import com.zmaticoo.sdk.base.network.AdResponse;
import com.zmaticoo.sdk.flow.components.endcard.e_2;
import com.zmaticoo.sdk.flow.components.endcard.g;

/**
 * 广告的helper
 */
public final class EndCardAdHelper {

    public static a_2 getEndCardView(g endCardSlot) {
        return null;
    }

    public static void bindEndCardView(g endCardSlot, a_2 endCardView, final e_2 listener) {

    }

    public static void loadEndCard(g endCardSlot, AdResponse mAdResponse) {

    }

}
