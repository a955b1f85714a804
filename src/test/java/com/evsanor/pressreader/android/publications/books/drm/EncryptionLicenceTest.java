/*
 * Builds a licence whose key check is encrypted under a client key and expects the Encryption
 * constructor to refuse it. The test derives the client key as an HMAC-SHA256 of the general
 * info's client number under a random master key. The constructor receives only the master key, in
 * Base64, through the storage lambda. Because the key check decrypts to another id than the
 * licence's own, construction throws IllegalArgumentException with the message Invalid license.
 */
package com.evsanor.pressreader.android.publications.books.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.evsanor.pressreader.android.core.catalog.books.drm.model.ContentKey;
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License;
import com.evsanor.pressreader.android.core.catalog.books.drm.model.Rights;
import com.evsanor.pressreader.android.core.catalog.books.drm.model.User;
import com.evsanor.pressreader.android.core.catalog.books.drm.model.UserKey;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A book opens only when its licence checks out: the key check must decrypt to the licence id
 * under the per-client key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptionLicenceTest {

    /**
     * One generator for the master key and every IV, so each run uses fresh random material.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns, in Base64 without line breaks, the random 16-byte IV followed by the AES-CBC
     * ciphertext.
     */
    private static String encrypt(byte[] key, String plain) throws Exception {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        // PKCS#7-style padding done by hand: pad is 1 to 16 and never 0, so a 15-byte text gets
        // one byte of value 1 and a 16-byte text a whole extra block of 16s.
        int pad = 16 - data.length % 16;
        byte[] padded = new byte[data.length + pad];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = data.length; i < padded.length; i++) padded[i] = (byte) pad;
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        // NoPadding because the bytes are already padded; doFinal would throw if the length were
        // not a multiple of 16.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(padded);
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * The same key check goes into both the content key and the user key; the user has a fixed
     * name, there are no links and every rights field is null.
     */
    private static License license(String id, String keyCheck) {
        com.evsanor.pressreader.android.core.catalog.books.drm.model.Encryption encryption =
                new com.evsanor.pressreader.android.core.catalog.books.drm.model.Encryption(
                        new ContentKey(keyCheck), new UserKey(keyCheck));
        return new License(id, encryption, Collections.emptyList(), new User("u", null),
                new Rights(null, null, null, null));
    }

    @Test
    public void licenceWhoseKeyCheckIsNotItsIdIsRefused() throws Exception {
        // Initialises the locator on the Robolectric application, so the general info and its
        // client number exist before the key is derived.
        GeneralInfo generalInfo = ServiceLocator.initInstance(RuntimeEnvironment.getApplication()).getGeneralInfo();
        byte[] masterKey = new byte[32];
        RANDOM.nextBytes(masterKey);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(masterKey, mac.getAlgorithm()));
        // The 32-byte HMAC output is used directly as an AES-256 key for the key check.
        byte[] clientKey = mac.doFinal(String.valueOf(generalInfo.getClientNumber()).getBytes());
        String masterKeyBase64 = Base64.encodeToString(masterKey, Base64.NO_WRAP);
        EncryptionKeyStorage storage = () -> masterKeyBase64;

        // The key check decrypts to another-licence while the licence id is licence-1, so this
        // mismatch alone is what gets refused.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> new Encryption(license("licence-1", encrypt(clientKey, "another-licence")), generalInfo, storage));
        assertEquals("Invalid license", error.getMessage());
    }
}
