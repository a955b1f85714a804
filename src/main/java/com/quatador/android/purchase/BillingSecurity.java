package com.quatador.android.purchase;

import android.text.TextUtils;
import android.util.Base64;

import com.dralanor.scratch.core.logging.SCRATCHLogger;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods used to verify purchase signatures on the device.
 */
public class BillingSecurity {
  private static final String TAG = "BillingSecurity";

  private static final String KEY_FACTORY_ALGORITHM = "RSA";
  private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

  /**
   * Verifies that the data was signed with the given signature.
   * 
   * @param base64PublicKey
   *          the base-64 encoded public key to use for verifying the signature
   * @param signedData
   *          the signed string (signed, not encrypted)
   * @param signature
   *          the signature for the data, signed with the private key
   * @return true if the data and signature match
   */
  public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {

    // A null or empty key, data or signature is rejected before any parsing, so missing data
    // returns false instead of throwing.
    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
      SCRATCHLogger.w(TAG, "Purchase verification failed: missing data.");
      return false;
    }

    // A key whose spec is invalid throws IOException instead of returning false, so callers must
    // handle both outcomes.
    PublicKey key = generatePublicKey(base64PublicKey);
    return verify(key, signedData, signature);
  }

  /**
   * Generates a PublicKey instance from a string containing the Base64-encoded
   * public key.
   * 
   * @param encodedPublicKey
   *          Base64-encoded public key
   * @throws IOException
   *          if the key specification is invalid
   */
  public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
    try {
      // Bad Base64 in the key makes decode throw IllegalArgumentException. It is not caught here
      // and reaches the caller unchecked.
      byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
      KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
      return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

    } catch (NoSuchAlgorithmException e) {
      // RSA is required on every Java platform, so its absence is treated as unrecoverable.
      throw new RuntimeException(e);
    } catch (InvalidKeySpecException e) {
      String msg = "Invalid key specification: " + e;
      SCRATCHLogger.w(TAG, msg);
      throw new IOException(msg);
    }
  }

  /**
   * Verifies that the given signature matches the computed signature on the
   * data. Returns true if the data is correctly signed.
   * 
   * @param publicKey
   *          public key used to verify the signature
   * @param signedData
   *          signed data
   * @param signature
   *          Base64-encoded signature
   * @return true if the data and signature match
   */
  public static boolean verify(PublicKey publicKey, String signedData, String signature) {
    byte[] signatureBytes;
    try {
      // Unlike the key, a signature that is not valid Base64 returns false instead of throwing.
      signatureBytes = Base64.decode(signature, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      SCRATCHLogger.w(TAG, "Base64 decoding failed.");
      return false;
    }
    try {
      Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
      signatureAlgorithm.initVerify(publicKey);
      // The bytes verified come from the platform default charset, so they must match the bytes
      // that were signed.
      signatureAlgorithm.update(signedData.getBytes());
      if (!signatureAlgorithm.verify(signatureBytes)) {
        SCRATCHLogger.w(TAG, "Signature verification failed.");
        return false;
      }
      return true;
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (InvalidKeyException e) {
      SCRATCHLogger.w(TAG, "Invalid key specification.");
    } catch (SignatureException e) {
      SCRATCHLogger.w(TAG, "Signature exception.");
    }
    // An invalid key or a signature error ends up here as a plain false.
    return false;
  }
}
