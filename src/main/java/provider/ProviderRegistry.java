/*
 * Eager singleton, reached through either getInstance or getRouter. It maps an interface class to
 * the implementations registered for it, in registration order.
 */
package provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务注册表：按接口登记实现，UserApp 启动时填充，调用方按接口取用
 */
public class ProviderRegistry {
    private static final ProviderRegistry instance = new ProviderRegistry();

    private final Map<Class<?>, List<Object>> providers = new ConcurrentHashMap<>();

    public static ProviderRegistry getInstance() {
        return instance;
    }

    public static ProviderRegistry getRouter() {
        return instance;
    }

    public <T> void register(Class<T> type, T provider) {
        // Registering the same object twice stores it twice. The copy-on-write list for each type
        // lets readers iterate while others register.
        providers.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(provider);
    }

    /**
     * 返回最先登记的实现，没有时返回 null
     */
    public <T> T getProvider(Class<T> type) {
        List<Object> list = providers.get(type);
        return list == null || list.isEmpty() ? null : type.cast(list.get(0));
    }

    public <T> List<T> getProviders(Class<T> type) {
        // Returns a new list, empty for an unknown type, so callers may change it without touching
        // the registry.
        List<T> result = new ArrayList<>();
        List<Object> list = providers.get(type);
        if (list != null) {
            for (Object p : list) {
                result.add(type.cast(p));
            }
        }
        return result;
    }
}
