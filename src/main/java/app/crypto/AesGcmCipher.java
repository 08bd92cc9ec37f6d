/*
 * Overrides four CipherBase hooks to supply the AES-GCM details: a fixed encoded key string, a
 * Cipher for "AES/GCM/NoPadding", a 12-byte IV length and a GCMParameterSpec built around a given
 * IV.
 */
package app.crypto;

import android.content.Context;

import app.cipher.CipherBase;
import app.config.CipherConfig;

import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmCipher extends CipherBase {

    public AesGcmCipher(Context context, CipherConfig config)
            throws Exception {
        // Construction is delegated entirely to CipherBase, and anything it throws propagates to
        // the caller.
        super(context, config);
    }

    @Override
    public final String getEncodedKey() {
        return "VGhpcyBpcyB0aGUga2V5IGZvcihBIHNlY3XyZZBzdG9yYWdlIEFFUyBLZXkK";
    }

    @Override
    public final Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Cipher.getInstance returns a new, uninitialised Cipher on each call and throws when no
        // provider offers this transformation.
        return Cipher.getInstance("AES/GCM/NoPadding");
    }

    @Override
    public final int getIvLength() {
        return 12;
    }

    @Override
    public final AlgorithmParameterSpec createParameterSpec(byte[] iv) {
        // 128-bit authentication tag
        return new GCMParameterSpec(128, iv);
    }
}
