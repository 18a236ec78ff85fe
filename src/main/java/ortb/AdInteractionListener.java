package ortb;

/**
 * Display and click of a registered ORTB native ad.
 */
public interface AdInteractionListener {
    void onDisplay();

    void onClick();
}
