/*
 * Encrypts text with an RSA public key for sending to the server, splitting the input into blocks
 * the padding scheme can hold and returning the joined ciphertext as Base64. The key defaults to a
 * built-in value unless a system property overrides it; main only prints a sample profile JSON and
 * its encryption.
 */
package com.renrevo.haipa.utils;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.renrevo.haipa.utils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";

    // -Dhaipa.rsa.publickey gives the public key of another server, e.g. the stand-in on this machine
    public static String RSA_PUBLICKEY = System.getProperty("haipa.rsa.publickey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAP4BMFx9Q1ERwjHgsO8DsM8lGMZxUcdFaIOzYVRW4UGILymGSZATEsQmUWHk3gF3xb1i+OPfdvah0XJ6NNE52QAx+HlDvcN7ChWBsteYrLK1m0/EkCb1UJKMQ5mqAcI3a5m2/0bU6nhbhQvoof0p/Avmb1szicdy0gVpFMggY4QIDAQAB");


    /**
     * 117 bytes is the PKCS#1 v1.5 plaintext limit for a 128-byte (1024-bit) modulus; a key with a
     * smaller modulus makes doFinal throw, and encrypt then returns null.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    public static void main(String[] args) {
        JSONObject params = new JSONObject();

        params.put("nickname", "张三");
        params.put("member_headimg", "http://images.example/1490586406%281%29.jpg");
        params.put("member_birthday", "1990-02-26");
        params.put("member_autograph", "个性签名");

        RequestParams param = new RequestParams();
        param.put("name", "setname");
        param.put("nick", "nick");

        System.out.println(params.toJSONString());


        System.out.println(encrypt(params.toString(), RSA_PUBLICKEY));
    }

    public static String encrypt(String data, String publicKey){

        try {

            // The key text must be Base64 of an X.509 SubjectPublicKeyInfo structure; any decode
            // or key error lands in the catch and the method returns null.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey publicK = keyFactory.generatePublic(keySpec);
            // 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            // getBytes uses the platform default charset, so the byte count and block count depend
            // on it.
            byte[] dataByte = data.getBytes();
            int inputLen = dataByte.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each block is encrypted separately with fresh random padding and adds one
            // modulus-sized block; for example, 300 bytes split as 117+117+66 give three blocks,
            // or 384 bytes with a 128-byte key.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(dataByte, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(dataByte, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();

            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
