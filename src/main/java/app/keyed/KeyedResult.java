package app.keyed;

import io.reactivex.annotations.Nullable;

import result.ResultBase;

/**
 * 保存编号的result
 *
 * @param <K> 编号类型
 * @param <T> 结果类型
 */

public abstract class KeyedResult<K, T> extends ResultBase<T> {
    final K key;

    protected KeyedResult(@Nullable K key) {
        this.key = key;
    }

}
