/*
 * Checks CryptoUtil against a fresh JUnit temporary folder per test: a known text file is
 * encrypted and decrypted, comparing returned paths, byte contents and which files remain, plus
 * argument checks and a SHA-1 known-answer value.
 */
package de.solmeza.stala.lbd.ea.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoUtilTest {

    private static final String PASSWORD = "geheim12";
    /**
     * Holds non-ASCII characters and runs well past 8 bytes, so the byte-exact comparison after
     * decryption covers multi-byte UTF-8 text.
     */
    private static final byte[] TEXT = "Grüße aus der Datei, mehr als ein DES-Block lang.\n".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    @Test
    void encryptThenDecryptIntoOtherFoldersKeepsInputAndRestoresBytes() throws Exception {
        File input = Files.write(dir.resolve("plain.txt"), TEXT).toFile();
        // Folder arguments are strings ending in a separator; enc and dec are separate subfolders
        // not created beforehand.
        String encDir = dir.resolve("enc") + File.separator;
        String decDir = dir.resolve("dec") + File.separator;

        // With the flag false the input stays and the output name gains ".enc" inside encDir.
        File enc = CryptoUtil.encrypt(input, PASSWORD, encDir, false);
        assertEquals(new File(encDir, "plain.txt.enc"), enc);
        assertTrue(input.exists());
        assertFalse(new String(Files.readAllBytes(enc.toPath()), StandardCharsets.ISO_8859_1)
                .contains("Grü"));

        File dec = CryptoUtil.decrypt(enc, PASSWORD, decDir, false);
        assertEquals(new File(decDir, "plain.txt"), dec);
        assertArrayEquals(TEXT, Files.readAllBytes(dec.toPath()));
        assertTrue(enc.exists());
    }

    @Test
    void twoArgumentFormsWorkBesideTheInputAndDeleteIt() throws Exception {
        File input = Files.write(dir.resolve("plain.txt"), TEXT).toFile();

        // The two-argument forms write beside the source and remove it, so plain.txt is gone until
        // decryption recreates it.
        File enc = CryptoUtil.encrypt(input, PASSWORD);
        assertEquals(dir.resolve("plain.txt.enc").toFile(), enc);
        assertFalse(input.exists());

        File dec = CryptoUtil.decrypt(enc, PASSWORD);
        assertEquals(input, dec);
        assertArrayEquals(TEXT, Files.readAllBytes(dec.toPath()));
        assertFalse(enc.exists());
    }

    @Test
    void rejectsEmptyPasswordAndMissingFile() throws Exception {
        File input = Files.write(dir.resolve("plain.txt"), TEXT).toFile();
        assertThrows(IllegalArgumentException.class, () -> CryptoUtil.encrypt(input, "", null, false));
        assertThrows(IOException.class, () -> CryptoUtil.decrypt(dir.resolve("none.enc").toFile(), PASSWORD, null, false));
    }

    @Test
    void hashesWithSha1() {
        // Standard SHA-1 test vector for "abc", expected as 40 lower-case hex digits.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptoUtil.getHashSHA1("abc"));
    }
}
