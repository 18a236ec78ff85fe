package app.lookup;

/**
 * The service locator supporting lookup of providers.
 */
public interface ProviderLocator {
  /**
   * Gives the Provider instance for a class or interface.
   *
   * @param c the class to lookup for a provider
   * @return the provider we have for this interface or end class
   */
  Provider getProvider(Class<?> c);
}
