/*
 * Subclasses supply the key's preference name, the Cipher, the IV length and the parameter spec
 * built from an IV. The base class loads or creates the key once, in its constructor. After that,
 * encrypt and decrypt each build a fresh Cipher from these hooks. getIvLength must give the same
 * value for encrypt and decrypt, since decrypt splits its input at that offset.
 */
package app.cipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.config.CipherConfig;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES storage cipher. The key is kept Base64-encoded in the config's SharedPreferences under
 * getEncodedKey(); the first cipher made for a file creates and keeps it. A ciphertext is the IV
 * followed by the encrypted bytes.
 */
public abstract class CipherBase {
    /**
     * One SecureRandom serves both key generation and every IV, so each encrypt call draws a new
     * IV.
     */
    public final SecureRandom random = new SecureRandom();
    public final Key secretKey;

    public CipherBase(Context context, CipherConfig config) throws Exception {
        final SharedPreferences preferences = context.getSharedPreferences(config.preferencesName, Context.MODE_PRIVATE);
        // getEncodedKey runs from this constructor, before any subclass constructor body, so its
        // answer must not depend on subclass fields.
        final String keyName = getEncodedKey();
        final String stored = preferences.getString(keyName, null);
        if (stored != null) {
            secretKey = new SecretKeySpec(Base64.decode(stored, Base64.DEFAULT), "AES");
        } else {
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, random);
            secretKey = generator.generateKey();
            // commit writes synchronously, so a second instance built afterwards on the same
            // preferences file finds this key and reuses it.
            preferences.edit().putString(keyName, Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT)).commit();
        }
    }

    public abstract String getEncodedKey();

    public abstract Cipher createCipher() throws Exception;

    public abstract int getIvLength();

    public abstract AlgorithmParameterSpec createParameterSpec(byte[] iv);

    public byte[] encrypt(byte[] input) throws Exception {
        final byte[] iv = new byte[getIvLength()];
        random.nextBytes(iv);
        final Cipher cipher = createCipher();
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, createParameterSpec(iv));
        final byte[] payload = cipher.doFinal(input);
        // Output is the IV followed by the payload: with a 12-byte IV and a 22-byte payload the
        // array is 34 bytes, and the payload starts at index 12.
        final byte[] output = new byte[iv.length + payload.length];
        System.arraycopy(iv, 0, output, 0, iv.length);
        System.arraycopy(payload, 0, output, iv.length, payload.length);
        return output;
    }

    public byte[] decrypt(byte[] input) throws Exception {
        final int ivLength = getIvLength();
        final byte[] iv = new byte[ivLength];
        // Input shorter than the IV length makes this copy throw before any decryption starts.
        System.arraycopy(input, 0, iv, 0, ivLength);
        final Cipher cipher = createCipher();
        cipher.init(Cipher.DECRYPT_MODE, secretKey, createParameterSpec(iv));
        return cipher.doFinal(input, ivLength, input.length - ivLength);
    }
}
