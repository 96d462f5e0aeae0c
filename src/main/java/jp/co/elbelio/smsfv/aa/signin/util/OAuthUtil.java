/*
 * Constants and static helpers for OAuth: checking a registration status value, deciding whether a
 * token expiry calls for a refresh, making 2048-bit RSA key pairs, rebuilding a private key from
 * PKCS#8 bytes, and decrypting Base64 RSA/OAEP ciphertext. The decryption path runs
 * decodePrivateKey, then getDecryptCipher, then decrypt. Each step returns null on failure, and
 * decrypt returns null for a null cipher, so a failure flows through as null rather than as an
 * exception.
 */
package jp.co.elbelio.smsfv.aa.signin.util;

import android.util.Base64;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * OAuth関連のUtilクラス
 *
 * <H2> Prerequisite </H2> none
 */

public class OAuthUtil {
    //トークンが切れるまでの条件（1週間）
    public static final int TOKEN_LIMIT_CONDITION = 7 * 24 * 60 * 60;
    //OAuthが有効
    public static final int OAUTH_REGISTERED = 1;
    //OAuthが無効
    public static final int OAUTH_UNREGISTERED = 0;
    // RSA暗号で用いる鍵生成のアルゴリズム
    private static final String KEY_ALGORITHM_RSA = "RSA";
    // RSA暗号で用いる暗号化アルゴリズム
    private static final String TRANSFORMATION = "RSA/NONE/OAEPPADDING";
    // RSA暗号の鍵サイズ (ByteWise)
    private static final int KEY_SIZE_BYTE = 2048 / 8;
    // 乱数発生器
    private static final SecureRandom random = new SecureRandom();
    // smsterm文字列
    public static final String SMSTERM = "smsterm";

    /**
     * OAuth認証の登録状態が正しいかチェックする
     *
     * @param status 状態（OAUTH_〜）
     * @return 正規の状態値の場合、true
     */
    public static boolean isValidRegisterStatus(int status) {
        // Only 1 and 0 are valid; any other value, such as 2 or -1, gives false.
        return (status == OAUTH_REGISTERED)
                || (status == OAUTH_UNREGISTERED);
    }

    /**
     * トークンをサーバーサイドでリフレッシュする必要があるかを返す
     *
     * @return サーバーサイドでのリフレッシュが必要である場合、true
     */
    public static boolean isNeedRefreshToken(int expiresIn) {
        // 現在エポック秒
        long currentTime = System.currentTimeMillis() / 1000L;
        // 判定に用いるタイムリミット
        long limitTime = currentTime + TOKEN_LIMIT_CONDITION;
        // タイムリミットが有効期限を超えている場合は、更新が必要

        return limitTime > expiresIn;
    }

    /**
     * RSA暗号の鍵を生成
     * @return 失敗時にはnull
     */
    public static KeyPair getKeyPair(){
        // Returns null when the RSA algorithm is not available.
        KeyPair keyPair;
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA);
            // 2048bitの鍵を生成する
            keyPairGen.initialize(2048, random);
            keyPair = keyPairGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.log(3, "get rsa key pair failed. cause : " + e.toString());
            keyPair = null;
        }
        return keyPair;
    }

    /**
     * RSA暗号の復号化Cipherの取得
     * @param privateKey 秘密鍵
     * @return 失敗時にはnull
     */
    public static Cipher getDecryptCipher(PrivateKey privateKey) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            // Cipher.PRIVATE_KEY has the value 2, the same as Cipher.DECRYPT_MODE, so this puts
            // the cipher into decrypt mode.
            cipher.init(Cipher.PRIVATE_KEY, privateKey);
        } catch (Exception e) {
            LogUtil.log(4, "get or init cipher failed. cause : " + e.toString());
            cipher = null;
        }
        return cipher;
    }

    /**
     * RSA暗号の取得したCipherから復号化処理
     * @param encodedValue 暗号化された文字列（base64）
     * @param cipher 復号化Cipher
     * @return 復号化された文字列、失敗時にはnull
     */
    public static String decrypt(String encodedValue, Cipher cipher) {
        String plain = null;
        // Nothing is decoded, and null is returned, when CommonUtil.isNullString flags the input
        // or the cipher is null.
        if (!CommonUtil.isNullString(encodedValue) && cipher != null) {
            try {
                // Base64 that cannot be read throws here and is caught below, so the method
                // returns null.
                byte[] bytes = Base64.decode(encodedValue, Base64.DEFAULT);
                // 鍵サイズの倍数でなければエラー
                if ((bytes.length % KEY_SIZE_BYTE) != 0) {
                    LogUtil.log(4, "decrypt failed for " + encodedValue + ". cause : illegal length " + bytes.length);
                    return null;
                }
                int loopCount = bytes.length / KEY_SIZE_BYTE;
                // Each OAEP plaintext block is shorter than its 256-byte input, so a buffer the
                // size of the ciphertext cannot overflow.
                ByteBuffer byteBuffer = ByteBuffer.allocate(loopCount * KEY_SIZE_BYTE);
                for (int i = 0; i < loopCount; i++) {
                    byte[] src = Arrays.copyOfRange(
                            bytes, i * KEY_SIZE_BYTE,(i + 1) * KEY_SIZE_BYTE);
                    // Blocks are decrypted one at a time and appended in order; a bad-padding
                    // failure in any block aborts the whole value.
                    byteBuffer.put(cipher.doFinal(src));
                }
                // After the puts, position equals the number of plaintext bytes written. Rewinding
                // to 0 and reading that many bytes copies exactly those bytes. The cast to Buffer
                // keeps the call on Buffer.position.
                byte[] bytesPlain = new byte[byteBuffer.position()];
                ((Buffer) byteBuffer).position(0);
                byteBuffer.get(bytesPlain);

                // Decodes the bytes with the platform default charset.
                plain = new String(bytesPlain);
            } catch (Exception ex) {
                // Any failure is logged and plain stays null.
                LogUtil.log(4, "decrypt failed for " + encodedValue + ". cause : " + ex.toString());
            }
        }
        return plain;
    }

    /**
     * 秘密鍵のencodedデータから秘密鍵復元
     * @param privateKey 秘密鍵データ
     * @return 失敗時にはnull
     */
    public static PrivateKey decodePrivateKey(byte[] privateKey) {
        PrivateKey key = null;
        // A null input returns null without logging.
        if (privateKey != null) {
            try {
                // Expects PKCS#8 DER bytes, such as those from an RSA private key's getEncoded; an
                // invalid spec is caught and gives null.
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM_RSA);
                key = keyFactory.generatePrivate(keySpec);
            } catch (Exception e) {
                LogUtil.log(4, "decode private key failed. cause : " + e.toString());
            }
        }
        return key;
    }
}
