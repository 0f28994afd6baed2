package de.solmeza.stala.lbd.ea.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

    private static final byte[] TEXT = "Zeile eins\nZeile zwei\n".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    @Test
    void compressThenDecompressRestoresTheFile() throws Exception {
        File input = Files.write(dir.resolve("daten.txt"), TEXT).toFile();
        String zipDir = dir.resolve("zip") + File.separator;
        String outDir = dir.resolve("out") + File.separator;

        File zip = ZipUtil.compressFile(input, zipDir, false);
        // The zip name replaces the input's extension: "daten.txt" becomes "daten.zip".
        assertEquals(new File(zipDir, "daten.zip"), zip);
        assertTrue(input.exists());

        ZipUtil.decompressFile(zip, outDir, false);
        assertArrayEquals(TEXT, Files.readAllBytes(new File(outDir, "daten.txt").toPath()));
    }

    @Test
    void compressBesideTheInputDeletesIt() throws Exception {
        File input = Files.write(dir.resolve("daten.txt"), TEXT).toFile();
        assertEquals(dir.resolve("daten.zip").toFile(), ZipUtil.compressFile(input));
        assertFalse(input.exists());
    }

    @Test
    void namesZipWithoutExtensionAndNeverOverwritesTheInput() throws Exception {
        File plain = Files.write(dir.resolve("notizen"), TEXT).toFile();
        // A name without an extension just gets ".zip" appended.
        assertEquals(dir.resolve("notizen.zip").toFile(), ZipUtil.compressFile(plain, false));

        File zip = Files.write(dir.resolve("sicherung.zip"), TEXT).toFile();
        // An input already named ".zip" would map onto itself, so it is rejected. The next line
        // confirms its bytes are unchanged.
        assertThrows(IllegalArgumentException.class, () -> ZipUtil.compressFile(zip));
        assertArrayEquals(TEXT, Files.readAllBytes(zip.toPath()));
    }

    @Test
    void decompressCreatesTheArchivesFolders() throws Exception {
        File zip = dir.resolve("baum.zip").toFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // This is a directory entry (trailing "/", no data). It must come out as an empty
            // folder.
            zos.putNextEntry(new ZipEntry("leer/"));
            // There are no entries for "a/" or "a/b/", so decompression has to create the parent
            // folders itself.
            zos.putNextEntry(new ZipEntry("a/b/daten.txt"));
            zos.write(TEXT);
            zos.closeEntry();
        }
        String outDir = dir.resolve("out") + File.separator;

        ZipUtil.decompressFile(zip, outDir, false);
        assertTrue(new File(outDir, "leer").isDirectory());
        assertArrayEquals(TEXT, Files.readAllBytes(new File(outDir, "a/b/daten.txt").toPath()));
    }

    @Test
    void rejectsFileAsTargetAndMissingInput() throws Exception {
        File input = Files.write(dir.resolve("daten.txt"), TEXT).toFile();
        // An existing file passed as the target folder is rejected.
        assertThrows(IllegalArgumentException.class, () -> ZipUtil.compressFile(input, input.getPath(), false));
        assertThrows(IOException.class, () -> ZipUtil.decompressFile(dir.resolve("none.zip").toFile(), false));
    }

    @Test
    void refusesEntryOutsideTheTarget() throws Exception {
        File zip = dir.resolve("evil.zip").toFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // From target "a/b/", this entry resolves to "a/evil.txt", which is still inside the
            // temp folder, so the check below can see it.
            zos.putNextEntry(new ZipEntry("../evil.txt"));
            zos.write(TEXT);
            zos.closeEntry();
        }
        String target = dir.resolve("a").resolve("b") + File.separator;

        assertThrows(IOException.class, () -> ZipUtil.decompressFile(zip, target, false));
        assertFalse(dir.resolve("a").resolve("evil.txt").toFile().exists());
    }
}
