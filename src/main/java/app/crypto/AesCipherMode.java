/*
 * Pairs each AES transformation constant with a CipherFactory built from a fixed number and an
 * integer code, both exposed as public final fields.
 */
package app.crypto;

import app.algorithm.CipherFactory;

public enum AesCipherMode {

    AES_CBC_PKCS7Padding(
            new CipherFactory(13),
            1
    ),

    AES_GCM_NoPadding(
            new CipherFactory(14),
            23
    );

    public final CipherFactory factory;
    public final int code;

    AesCipherMode(CipherFactory factory, int code){
        this.factory = factory;
        this.code = code;
    }
}
