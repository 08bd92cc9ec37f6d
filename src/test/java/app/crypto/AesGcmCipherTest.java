/*
 * Exercises AesGcmCipher on Robolectric's application context, with its key kept in a preferences
 * file named cipher_test.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import app.config.CipherConfig;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AesGcmCipherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CipherConfig config = new CipherConfig("cipher_test");
    private final byte[] value = "secret".getBytes();

    @Test
    public void encryptingTwiceGivesDistinctCiphertextsThatBothDecrypt() throws Exception {
        AesGcmCipher cipher = new AesGcmCipher(context, config);
        byte[] a = cipher.encrypt(value);
        byte[] b = cipher.encrypt(value);
        // The ciphertext of "secret" is 34 bytes: 12 of IV, the 6 plaintext bytes and 16 more.
        assertEquals(12 + value.length + 16, a.length);
        // The two ciphertexts differ because each encrypt call draws a fresh random IV.
        assertFalse(Arrays.equals(a, b));
        assertArrayEquals(value, cipher.decrypt(a));
        assertArrayEquals(value, cipher.decrypt(b));
    }

    @Test
    public void secondCipherOnSameFileKeepsKey() throws Exception {
        AesGcmCipher first = new AesGcmCipher(context, config);
        byte[] sealed = first.encrypt(value);
        assertNotNull(context.getSharedPreferences("cipher_test", Context.MODE_PRIVATE).getString(first.getEncodedKey(), null));
        // A new instance can decrypt only because it reads the stored key instead of generating
        // one.
        assertArrayEquals(value, new AesGcmCipher(context, config).decrypt(sealed));
    }
}
