/*
 * Decrypts the site's encrypted replies: AES-128/CBC/PKCS5Padding with the UTF-8 bytes of the
 * 16-character key; the text is Base64 of a 16-byte IV followed by the cipher text, and when wrapped
 * it arrives as a JSON array holding that one string.
 */
package bejo.request;

import android.util.Base64;

import com.google.gson.Gson;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static class Result {
        private String text;

        Result(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Any bad input (wrong key, broken Base64, not an array) throws.
     */
    public static Result decrypt(String key, String text, boolean wrapped) throws Exception {
        if (wrapped) {
            text = new Gson().fromJson(text, String[].class)[0];
        }
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(data, 0, 16));
        byte[] plain = cipher.doFinal(data, 16, data.length - 16);
        return new Result(new String(plain, "UTF-8"));
    }
}
