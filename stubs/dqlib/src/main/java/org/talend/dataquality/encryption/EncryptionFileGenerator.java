// Stand-in for the DQ library's EncryptionFileGenerator (org.talend.dataquality.encryption): writes a key file derived from a password.
package org.talend.dataquality.encryption;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionFileGenerator {

    private static final int DEFAULT_ALGO_VERSION = 1;

    private static final int ITERATIONS = 65536;

    private static final int KEY_BITS = 128;

    private EncryptionFileGenerator() {
    }

    public static void generateCryptoFile(String password, String cryptoMethod, String cryptoFilePath) throws Exception {
        generateCryptoFile(password, cryptoMethod, cryptoFilePath, DEFAULT_ALGO_VERSION);
    }

    /**
     * Derives a key of the given cipher (AES, Blowfish) from the password with PBKDF2 and a random salt, and writes
     * method, version, salt and key to the file.
     */
    public static void generateCryptoFile(String password, String cryptoMethod, String cryptoFilePath, int algoVersion)
            throws Exception {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256") //$NON-NLS-1$
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS)).getEncoded();
        SecretKeySpec key = new SecretKeySpec(raw, cryptoMethod);
        // the JCE must know the method and accept the key
        Cipher.getInstance(cryptoMethod).init(Cipher.ENCRYPT_MODE, key);
        Base64.Encoder base64 = Base64.getEncoder();
        String content = "method=" + cryptoMethod + "\nversion=" + algoVersion + "\nsalt=" + base64.encodeToString(salt) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "\nkey=" + base64.encodeToString(key.getEncoded()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        Files.write(Paths.get(cryptoFilePath), content.getBytes(StandardCharsets.UTF_8));
    }
}
