/*
 * Checks RSAUtils.encrypt against a fresh 1024-bit key pair. The output, decoded from Base64, must
 * be whole 128-byte blocks that the private key turns back into the JSON one block at a time. A
 * key that is not a valid public key gives null.
 */
package com.renrevo.haipa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import com.renrevo.haipa.AppTest;
import org.junit.Test;

public class RSAUtilsTest extends AppTest {

  @Test
  public void encryptedBlocksDecryptBackToTheJson() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    // over 117 bytes, so it takes more than one block
    String json = "{\"cellphone\":\"13800000000\",\"password\":\"secret\",\"nickname\":\"张三\","
        + "\"user_signature\":\"个性签名个性签名个性签名\",\"birthday\":\"1990-02-26\"}";

    byte[] encrypted = Base64.decode(RSAUtils.encrypt(json, publicKey), Base64.NO_WRAP);
    // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding leaves 117 input bytes per block;
    // 180 bytes of UTF-8, for example, would take 2 blocks and give 256 bytes out.
    assertEquals(0, encrypted.length % 128);

    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int offset = 0; offset < encrypted.length; offset += 128) {
      out.write(cipher.doFinal(encrypted, offset, 128));
    }
    assertEquals(json, new String(out.toByteArray(), StandardCharsets.UTF_8));
  }

  @Test
  public void aBadKeyGivesNull() {
    assertNull(RSAUtils.encrypt("{}", "bm90IGEga2V5"));
  }
}
