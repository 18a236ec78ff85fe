package ortb;

/**
 * Result of parsing an ORTB native response.
 */
public interface AdLoadListener {
    void onAdLoad();

    void onAdFail();
}
