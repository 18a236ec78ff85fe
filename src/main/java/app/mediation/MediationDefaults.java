/*
 * Holds mutable static defaults for timeout, retries, threads and excluded networks.
 */
package app.mediation;

public class MediationDefaults {
    public static int timeoutSeconds = 6;
    public static int retryLimit = 7;
    public static int threadCount = 4;
    public static String[] excludedNetworks = new String[]{};
}
