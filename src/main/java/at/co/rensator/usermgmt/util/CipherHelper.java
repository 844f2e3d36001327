/*
 * Turns a string into an upper-case hexadecimal digest: when a salt is present it hashes the salt
 * prepended to the value with SHA1, otherwise the bare value with MD5. Empty input gives an empty
 * string instead of a digest, and any failure is logged and rethrown as a UserMgmtException with
 * the SECURITY code.
 */
package at.co.rensator.usermgmt.util;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.security.MessageDigest;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class CipherHelper {

    private CipherHelper() {}

    public static String computeHash(String value, Optional<String> salt) {
        return salt.isPresent() ? computeSha1Hash(value, salt.get()) : computeMd5Hash(value);
    }

    private static String computeMd5Hash(String value) {
        try {
            if (StringUtils.isEmpty(value)) {
                return "";
            }

            MessageDigest md = MessageDigest.getInstance("MD5");

            return asHex(md.digest(value.getBytes()));

        } catch (Exception ex) {
            Log.UM.error(String.format("EXCEPTION: computing MD5 hash value failed: %s", ex.getMessage()));
            throw new UserMgmtException("Computing MD5 hash value failed.",
                    ex, EUserMgmtErrorCode.SECURITY);
        }
    }

    private static String computeSha1Hash(String value, String salt) {
        try {
            // A blank salt, such as one holding only spaces, also gives an empty result, so a
            // present but blank Optional does not fall back to MD5.
            if (StringUtils.isEmpty(value) || StringUtils.isBlank(salt)) return "";

            MessageDigest md = MessageDigest.getInstance("SHA1");

            md.update((salt + value).getBytes());
            return asHex(md.digest());
        } catch (Exception ex) {
            Log.UM.error(String.format("EXCEPTION: computing SHA1 hash value failed: %s", ex.getMessage()));
            throw new UserMgmtException("Computing SHA1 hash value failed.",
                    ex, EUserMgmtErrorCode.SECURITY);
        }
    }



    private static String asHex(byte buf[]) {
        final int len = buf.length;
        final StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF maps the signed byte into 0..255, and values below 16 get a
            // leading zero so each byte takes two characters; e.g. 0x0A gives "0a", later "0A".
            if ((buf[i] & 0xFF) < 16) {
                sb.append("0");
            }
            sb.append(Long.toString(buf[i] & 0xFF, 16));
        }
        return sb.toString().toUpperCase();
    }

}
