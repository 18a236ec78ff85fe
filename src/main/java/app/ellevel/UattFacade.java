package app.ellevel;

/**
 * Static pass-through to the UattConfigManager singleton. It is the public way to reach that
 * package-private class from outside app.ellevel.
 */
public class UattFacade {

    public static void init() {
        UattConfigManager.getInstance().init();
    }

    public static void setSupportUatt(boolean support) {
        UattConfigManager.getInstance().setSupportUatt(support);
    }

    public static String getUattConfig() {
        return UattConfigManager.getInstance().getUattConfig();
    }

    public static void registerCallback(UattCallback callback) {
        UattConfigManager.getInstance().registerCallback(callback);
    }


}
