/*
 * Final class with one static method that takes an AdVantaAdListener and returns nothing.
 */
package ad.advanta;

import com.adv.advanta.listener.AdVantaAdListener;

public final class AdVantaAdListenerHelper {
    public static void registerAdListener(AdVantaAdListener adVantaAdListener) {
    }
}
