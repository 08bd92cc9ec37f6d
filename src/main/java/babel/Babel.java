/*
 * Static native entry points: client and speed-tester factories, config validation and defaults,
 * domain speed tests, and plain or keyed HTTP GET/POST, all exchanging strings.
 */
package babel;

import go.Seq;

public abstract class Babel {
private Babel() {} // uninstantiable
 private static native void _init();
 static {
// Touching Seq first initializes that class before the native _init runs.
Seq.touch();
_init();
 }
/**
 * Empty; a call only forces the static block above to run.
 */
public static void touch() {}
 public static native BabelClient newBabelClient(String config);
 public static native void validateConfig(String config);
 public static native String getDefaultConfig();
 public static native String fetchDomainItemsAndSpeedtest(String params);
 public static native SpeedTester newSpeedTester();
 public static native String httpPost(String url, String body, String headers, String options);
 public static native String httpGet(String url, String headers, String options);
 public static native String encryptedHttpPost(String url, String body, String key, String headers, String options);
 public static native String encryptedHttpGet(String url, String key, String headers, String options);
}
