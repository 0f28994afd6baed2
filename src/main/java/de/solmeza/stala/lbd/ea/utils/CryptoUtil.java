package de.solmeza.stala.lbd.ea.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

public class CryptoUtil {

    private static final String algorithm = "DES/ECB/PKCS5Padding";

    /**
     * Erzeugt die Encrypted Datei im angegebenen Verzeichnis.
     *
     * @param input           Input File welches encrypted werden soll.
     * @param password        Password mit dem das File verschlüssel werden soll.
     * @param path            Zielverzeichnis der Encrypted Datei
     * @param deleteOnSuccess Soll nur die Encrypted Datei beibehalten werden.
     * @return Das verschlüsselte File
     * @throws Exception Pfad oder File existiert nicht
     */
    public static File encrypt(File input, String password, String path, boolean deleteOnSuccess) throws Exception {

        boolean success = false;
        if (input != null && input.exists()) {
            if (password != null && !password.isEmpty()) {
                FileInputStream fis = new FileInputStream(input);
                String filename = input.getName();
                if (path == null) {
                    // This yields the input's directory with a trailing separator, e.g.
                    // "/data/in/report.csv" gives "/data/in/". A caller-supplied path must also
                    // end with a separator, because it is concatenated directly with the file
                    // name.
                    path = (input.getAbsolutePath().replace(input.getName(), ""));
                }
                if (!new File(path).exists()) {
                    new File(path).mkdirs();
                }

                // The result is the input name plus ".enc", e.g. "report.csv" becomes
                // "report.csv.enc". decrypt strips it again after the last dot.
                File output = new File(path + filename + ".enc");
                FileOutputStream fos = new FileOutputStream(output);
                // The key bytes come straight from the password in the platform default charset,
                // so decryption must run with the same password and charset to get the same key.
                SecretKeySpec key = new SecretKeySpec(password.getBytes(), "DES");
                Cipher encrypt = Cipher.getInstance(algorithm);
                encrypt.init(Cipher.ENCRYPT_MODE, key);
                CipherOutputStream cout = new CipherOutputStream(fos, encrypt);
                byte[] buf = new byte[1024];
                int read;
                while ((read = fis.read(buf)) != -1) {
                    cout.write(buf, 0, read);
                }
                success = true;
                fis.close();
                cout.flush();
                // Closing the cipher stream writes the final padded block; without it the .enc
                // file is cut short. PKCS5 padding rounds up to the next multiple of 8 bytes, e.g.
                // 1000 bytes become 1008 and 1024 become 1032.
                cout.close();

                // This is reached only if no exception was thrown above, so the input is deleted
                // only after the encrypted file is complete.
                if (success && deleteOnSuccess) {
                    if (input.exists()) {
                        input.delete();
                    }
                }
                return output;
            } else {
                throw new IllegalArgumentException("Das Passwort darf nicht leer sein");
            }

        } else {
            throw new IOException("Die angegebene Datei existiert nicht");
        }

    }

    /**
     * Erzeugt die Encrypted Datei in dem Verzeichnis der Input Datei.
     *
     * @param input    Input File welches encrypted werden soll.
     * @param password Password mit dem da File verschlüsselt werden soll.
     */
    public static File encrypt(File input, String password) throws Exception {

        // Checked here so that input.getAbsolutePath() is never called on null.
        if (input == null || !input.exists() || password == null || password.isEmpty()) {
            throw new IOException("Password ist null, leer oder die angegebene Datei existiert nicht");
        }

        // This overload always deletes the input after encrypting.
        return encrypt(input, password, input.getAbsolutePath().replace(input.getName(), ""),true);
    }

    /**
     * Entschlüsselt ein File mit dem angegebenen Password
     *
     * @param input           File welches entschlüsselt werden soll.
     * @param password        Das Password
     * @param path            Zielverzeichnis des entschlüsselten Files
     * @param deleteOnSuccess Enc File löschen?
     */
    public static File decrypt(File input, String password, String path, boolean deleteOnSuccess) throws Exception {

        if (input == null || !input.exists()) {
            throw new IOException("Die angegebene Datei existiert nicht");
        }
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Das Passwort darf nicht leer sein");
        }
        boolean success = false;
        FileInputStream fis = new FileInputStream(input);
        // Everything from the last dot on is dropped, e.g. "report.csv.enc" gives "report.csv". A
        // name without a dot makes substring(0, -1) throw.
        String filename = input.getName().substring(0, input.getName().lastIndexOf("."));

        if (path == null) {
            path = (input.getAbsolutePath().replace(input.getName(), ""));
        }
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        File output = new File(path + filename);
        FileOutputStream fos = new FileOutputStream(output);
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "DES");
        Cipher decrypt = Cipher.getInstance(algorithm);
        decrypt.init(Cipher.DECRYPT_MODE, key);
        CipherInputStream cin = new CipherInputStream(fis, decrypt);
        int read;
        byte[] buf = new byte[1024];
        while ((read = cin.read(buf)) != -1) {
            fos.write(buf, 0, read);
        }
        success = true;
        cin.close();
        fos.flush();
        fos.close();

        if (success && deleteOnSuccess) {
            if (input.exists()) {
                input.delete();
            }
        }
        return output;
    }

    /**
     * Entschlüsselt ein File mit dem angegebenen Password
     * @param input File welches entschlüsselt werden soll.
     * @param password Das Password
     */
    public static File decrypt(File input, String password) throws Exception {
        // input must not be null, since its path is read before any check. This overload deletes
        // the .enc file afterwards.
        return decrypt(input,password,input.getAbsolutePath().replace(input.getName(), ""),true);
    }

    /**
     * Erstellt aus einem beliebiegen String einen Hashwert mit Alogirthmus SHA1
     *
     * @param str String aus dem der Hashwert erstellt werden soll
     * @return der erzeugte Hashwert
     */
    public static String getHashSHA1(String str) {
        // The result is the SHA-1 digest as 40 lowercase hex characters.
        return DigestUtils.shaHex(str);
    }

}
