package nextstack.org.data.util.keystore;

/**
 * Stored credentials. Declared in Java so Kotlin callers may read getToken() both as a call and
 * as the property token.
 */
public interface KeyStoreManager {
    String getToken();

    void saveToken(String token);

    String getUserId();

    void saveUserId(String userId);

    String getStormGlassToken();
}
