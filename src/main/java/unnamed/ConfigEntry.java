/*
 * Declares an entry whose constructor takes a namespace, a key and an integer status.
 */
package unnamed;

public final class ConfigEntry {
    public ConfigEntry(ConfigNamespace namespace, String key, int status) {
    }
}
