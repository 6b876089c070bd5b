/*
 * Round-trips a JSON payload with non-ASCII text through AesUtils. The ciphertext must differ from
 * the input and decrypt back with its key, while a freshly generated key must raise
 * EncryptException.
 */
package com.renlano.convertservice.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AesUtilsTest {

    @Test
    public void payloadComesBackOnlyWithItsKey() throws Exception {
        String key = AesUtils.genKey();
        String json = "{\"taskID\":\"t-1\",\"text\":\"录音 one\"}";
        String cipherText = AesUtils.encrypt(key, json);

        assertNotEquals(json, cipherText);
        assertEquals(json, AesUtils.decrypt(key, cipherText));
        try {
            AesUtils.decrypt(AesUtils.genKey(), cipherText);
            throw new AssertionError("a wrong key must not decrypt");
        } catch (EncryptException expected) {
            // the tag check fails
        }
    }
}
