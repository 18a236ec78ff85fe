package spi;

/**
 * 标记接口：由 ProviderRegistry 按接口登记和查找的服务。
 */
public interface ServiceProvider {
}
