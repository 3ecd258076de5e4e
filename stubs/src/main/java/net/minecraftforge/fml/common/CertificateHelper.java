// Stand-in for the modding platform's net.minecraftforge.fml.common.CertificateHelper: only the members miteren calls.
package net.minecraftforge.fml.common;

import java.security.MessageDigest;
import java.security.cert.Certificate;

public class CertificateHelper {
    // SHA-1 of the encoded certificate, lower-case hex; "NO VALID FINGERPRINT FOUND" on failure.
    public static String getFingerprint(Certificate certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
            StringBuilder text = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                text.append(String.format("%02x", b & 0xFF));
            }
            return text.toString();
        } catch (Exception e) {
            return "NO VALID FINGERPRINT FOUND";
        }
    }
}
