/*
 * Checks CipherUtil.verify against signatures made in the test itself: before each test a fresh
 * RSA pair signs DATA with SHA256withRSA, and verify must accept only that exact data with that
 * signature and the pair's public key.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    private static final String DATA = "orderId=42&amount=6.00";

    private String publicKey;
    private String signature;

    @Before
    public void signWithNewPair() throws Exception {
        // A new 2048-bit pair for each test means no stored key can match except this pair's own
        // public half.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(DATA.getBytes(StandardCharsets.UTF_8));
        signature = Base64.getEncoder().encodeToString(signer.sign());
        // getEncoded gives the X.509 encoding of the public key, Base64-encoded like the
        // signature, which is the form verify receives both in.
        publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    @Test
    public void acceptsDataSignedWithMatchingKey() {
        assertTrue(CipherUtil.verify(DATA, signature, publicKey));
    }

    @Test
    public void refusesChangedDataEmptyFieldsAndWrongKeys() {
        // One appended character changes the signed bytes, so the signature must no longer match.
        assertFalse(CipherUtil.verify(DATA + "0", signature, publicKey));
        assertFalse(CipherUtil.verify("", signature, publicKey));
        assertFalse(CipherUtil.verify(DATA, "", publicKey));
        assertFalse(CipherUtil.verify(DATA, signature, ""));
        String notAnRsaKey = Base64.getEncoder().encodeToString("not a key".getBytes(StandardCharsets.UTF_8));
        assertFalse(CipherUtil.verify(DATA, signature, notAnRsaKey));
        assertFalse(CipherUtil.verify(DATA, signature, CipherUtil.getPublicKey()));
    }
}
