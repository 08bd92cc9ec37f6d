/*
 * CipherBase passes this name to getSharedPreferences, so configs with the same name share one
 * key.
 */
package app.config;

/**
 * Where a storage cipher keeps its key: the name of the SharedPreferences file.
 */
public final class CipherConfig {
    public final String preferencesName;

    public CipherConfig(String preferencesName) {
        this.preferencesName = preferencesName;
    }
}
