package app.base;

/**
 * Non-instantiable holder type.
 */
public final class ProviderHolder extends ProviderBase {

  /**
   * Private constructor plus final class stops instantiation from outside this class.
   */
  private ProviderHolder() {
  }
}
