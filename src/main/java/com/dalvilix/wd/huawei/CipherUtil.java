/*
 * Checks RSA signatures over text using a Base64-encoded X.509 public key, and carries one such
 * key as a constant. verify rejects empty inputs first, then decodes the key, builds it through
 * the RSA key factory and runs a JCA Signature check. getPublicKey hands out the built-in key, so
 * callers can pass it straight into verify as the third argument.
 */
package com.dalvilix.wd.huawei;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies RSA signatures.
 * 功能描述: 验签
 */

public class CipherUtil {

    private static final String TAG = "CipherUtil";
    /**
     * JCA name for RSA PKCS#1 v1.5 signatures over a SHA-256 digest; the key must come from the
     * RSA key factory below.
     */
    private static final String SIGN_ALGORITHM = "SHA256WithRSA";

    /**
     * Verify data and signature
     *
     * @param data the signed data
     * @param signature the Base64-encoded signature
     * @param publicKey the Base64-encoded X.509 RSA public key
     * @return true if the signature is valid
     */
    public static boolean verify(String data, String signature, String publicKey) {
        // An empty or null key returns false before any crypto object is created.
        if (TextUtils.isEmpty(publicKey)) {
            Log.e(TAG, "publicKey is null");
            return false;
        }

        // Empty data or an empty signature is treated as unverifiable rather than as an error to
        // throw.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "data is error");
            return false;
        }

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Malformed Base64 makes android.util.Base64 throw IllegalArgumentException, which
            // none of the catch blocks below handles, so it reaches the caller.
            byte[] encodeKey = Base64.decode(publicKey, Base64.DEFAULT);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure; raw key bytes
            // fail with InvalidKeySpecException.
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(encodeKey));
            Signature signatureCheck = Signature.getInstance(SIGN_ALGORITHM);
            signatureCheck.initVerify(key);
            // The signature covers the UTF-8 bytes of the text, so the signer must have used the
            // same encoding.
            signatureCheck.update(data.getBytes("utf-8"));
            // A well-formed signature that does not match yields false here; a signature the
            // engine cannot parse throws SignatureException instead.
            return signatureCheck.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e(TAG, "doCheck SignatureException" + e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
        }
        return false;
    }

    /**
     * Embedded Base64 X.509 public key in the format verify expects for its third argument.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhq5dfS3JJkugYdnasvQyDqwx9RKwySDmCLItVsSPcSAaxtioas2Fobdba8CleeE4vBRRqxHEUVnpa+JBo9xnzgEx0yX4Mo++wi7LERCO4WJLsuDgogPjPVFBw8W0VZgENNkjI7MiuCQwAXhCEurE4wxUudbKLdy15dphNba0BMQy6U3VJSmfLQOqoAFI5mz2TwzFuoCDVY3LlAzWZMtl/baNfHsZa4XKT7C3wSnrvXL+AoBUWfRtt3+JBtLDchhbcJT8KHa/7lXaXTx0yZIUq9J3gLKbPP+Z8EPxT0N/XLiXsWiDr+iKqZjpatys0TIgoWn547+1V2yneWxPRxc+0QIDAQAB";

    /**
     * Returns the Base64-encoded RSA public key used for verification.
     *
     * @return the public key
     */
    public static String getPublicKey() {
        return  PUBLIC_KEY;
    }
}
