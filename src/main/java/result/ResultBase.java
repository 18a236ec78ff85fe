package result;

/**
 * Base of the results that KeyedResult keys.
 *
 * @param <T> 结果类型
 */
public abstract class ResultBase<T> {
}
