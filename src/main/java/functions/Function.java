package functions;

/**
 * A function from T to R; ObjectUtils' identity function implements it.
 */
public interface Function<T, R> {
    R apply(T t);
}
