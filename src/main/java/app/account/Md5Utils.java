/*
 * Hashes text with MD5 into a lowercase hex string, returning the input unchanged when MD5 is
 * unavailable.
 */
package app.account;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils {

    /**
     * MD5 摘要，十六进制字符串（长度补齐为偶数）
     *
     * @param plainText plain text
     * @return hex string, or plainText if MD5 is unavailable
     */
    public static String md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so hashes of non-ASCII text depend on
            // it.
            byte[] digest = md.digest(plainText.getBytes());
            BigInteger bi = new BigInteger(1, digest);
            String hashText = bi.toString(16);
            // BigInteger.toString drops leading zeros and this loop adds at most one, so a digest
            // whose first byte is 0x00 gives 30 digits rather than 32.
            while (hashText.length() % 2 != 0) {
                hashText = "0" + hashText;
            }
            return hashText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return plainText;
    }
}
