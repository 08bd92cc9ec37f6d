package core;

/**
 * t0.g_2's unit value under a readable name.
 */
public interface VoidResult {
    VoidResult INSTANCE = t0.g_2.a;
}
