/*
 * Encrypts strings with AES-GCM under a single AES key. The key is created in the Android keystore
 * under KEY_ALIAS and then reused, or, where no keystore can be loaded, generated in memory. It is
 * looked up on the first encrypt call and then cached in the singleton.
 */
package obfuscated;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/** Encrypts with an AES key kept in the Android keystore. */
public class KeystoreHelper {
    private static final String TAG = "KeystoreHelper";
    /**
     * Once a key exists under this alias it is reused on every run, so changing the alias makes a
     * new key.
     */
    static final String KEY_ALIAS = "com.fenmezo.db.key";
    private static KeystoreHelper instance;
    private SecretKey key;

    public static synchronized KeystoreHelper getInstance() {
        if (instance == null) {
            instance = new KeystoreHelper();
        }
        return instance;
    }

    /** Base64 of the AES-GCM IV followed by the cipher text; null when encryption fails. */
    public String encrypt(Context context, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed in, so the cipher makes a new one on each call, and that IV must
            // travel with the output.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] iv = cipher.getIV();
            // In GCM, doFinal returns the cipher text with the authentication tag added to its
            // end.
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Output layout: the IV bytes first, then the sealed bytes, so a reader splits the
            // decoded bytes at the IV's length.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            AppLogger.error(TAG, "encrypt failed", e);
            // Failure gives null rather than an exception, so callers must check the result.
            return null;
        }
    }

    /**
     * Synchronized, so that two first callers cannot both generate a key and then overwrite each
     * other's.
     */
    private synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            try {
                KeyStore store = KeyStore.getInstance("AndroidKeyStore");
                // load(null) opens the Android keystore, which takes no stream or password.
                store.load(null);
                // A key is generated only when the alias is absent, normally on the first run.
                if (!store.containsAlias(KEY_ALIAS)) {
                    KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
                    generator.generateKey();
                }
                key = (SecretKey) store.getKey(KEY_ALIAS, null);
            } catch (KeyStoreException | IOException e) {
                // No Android keystore on this platform: a key of the default provider, for this process only.
                AppLogger.log(TAG, "no Android keystore, process key used: " + e.getMessage());
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
                // A 256-bit key; unlike the keystore key, it is lost when the process ends.
                generator.init(256);
                key = generator.generateKey();
            }
        }
        return key;
    }
}
