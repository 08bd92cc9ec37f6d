/*
 * Pairs each RSA transformation constant with a CipherFactory built from a fixed number and an
 * integer code; the codes 1 and 23 match those in AesCipherMode.
 */
package app.crypto;

import app.algorithm.CipherFactory;

public enum RsaCipherMode {

    RSA_ECB_PKCS1Padding(
            new CipherFactory(11),
            1
    ),

    RSA_ECB_OAEPwithSHA_256andMGF1Padding(
            new CipherFactory(12),
            23
    );

    public final CipherFactory factory;
    public final int code;

    RsaCipherMode(CipherFactory factory, int code) {
        this.factory = factory;
        this.code = code;
    }
}
