/*
 * Receives the fetched config JSON string after a successful fetch.
 */
package app.ellevel;

public interface UattCallback {
    void result(String str);
}
