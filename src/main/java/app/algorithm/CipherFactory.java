/*
 * Holds one int, fixed at construction; nothing here checks its range.
 */
package app.algorithm;

/**
 * Names the cipher algorithm a storage mode uses by its number.
 */
public final class CipherFactory {
    public final int algorithm;

    public CipherFactory(int algorithm) {
        this.algorithm = algorithm;
    }
}
