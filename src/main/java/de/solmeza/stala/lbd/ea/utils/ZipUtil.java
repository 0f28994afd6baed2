package de.solmeza.stala.lbd.ea.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Erzeugt die Zip Datei in dem Verzeichnis der Input Datei
     *
     * @param input           File, welches komprimiert werden soll
     * @param deleteOnSuccess Soll das File nach erfolgreicher Komprimierung gelöscht werden?
     */
    public static File compressFile(File input, boolean deleteOnSuccess) throws IOException {

        if (input == null || !input.exists()) {
            throw new IOException("Input-File existiert nicht oder ist Null");
        }
        return compressFile(input, input.getAbsolutePath().replace(input.getName(), ""), deleteOnSuccess);
    }


    /**
     * Erzeugt die Zip Datei in dem Verzeichnis der Input Datei und löscht das Input File.
     *
     * @param input File, welches komprimiert werden soll
     */
    public static File compressFile(File input) throws IOException {
        if (input == null || !input.exists()) {
            throw new IOException("Input-File existiert nicht oder ist Null");
        }
        // This overload always deletes the input after compressing.
        return compressFile(input, input.getAbsolutePath().replace(input.getName(), ""), true);
    }

    /**
     * Erzeugt die Zip Datei
     *
     * @param input           File, welches komprimiert werden soll
     * @param path            Verzeichnis, wo die komprimierte Datei hingespeichert werden soll.
     * @param deleteOnSuccess Soll das File nach erfolgreicher Komprimierung gelöscht werden?
     */
    public static File compressFile(File input, String path, boolean deleteOnSuccess) throws IOException {

        byte[] buffer = new byte[1024];
        String newFilename = "";
        boolean success = false;

        if (input == null || !input.exists()) {
            throw new FileNotFoundException(input + " could not be found!");
        }

        // Only the last extension is replaced: "report.csv" becomes "report.zip", "a.tar.gz"
        // becomes "a.tar.zip", and a name without a dot just gets ".zip".
        newFilename = input.getName().replaceAll("\\.[^.]*$", "");
        newFilename += ".zip";
        if (path == null) {
            path = (input.getAbsolutePath().replace(input.getName(), ""));
        }
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        // mkdirs does nothing for an existing file, so a path naming a file is caught here.
        if (new File(path).isFile()) {
            throw new IllegalArgumentException("Der Path darf kein File sein, sondern muss eine Verzeichnisangabe sein!");
        }

        // Compressing "report.zip" in its own directory would target the input itself. Opening the
        // output stream would truncate the input before it is read, so this is rejected.
        if (new File(path + newFilename).getCanonicalFile().equals(input.getCanonicalFile())) {
            throw new IllegalArgumentException("Die Zip-Datei darf das Input-File nicht überschreiben!");
        }

        FileOutputStream fos = new FileOutputStream(path + newFilename);
        ZipOutputStream zos = new ZipOutputStream(fos);

        // The entry holds only the bare file name, so decompressing places it directly in the
        // target directory.
        ZipEntry ze = new ZipEntry(input.getName());
        zos.putNextEntry(ze);
        FileInputStream in = new FileInputStream(input);

        int len;
        while ((len = in.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
        }

        in.close();
        zos.closeEntry();
        zos.close();
        success = true;

        // A failed deletion does not fail the call; the zip is complete and returned either way.
        if (deleteOnSuccess && success) {
            try {
                if (input.exists()) {
                    input.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new File(path + newFilename);
    }

    // Decompress

    /**
     * Entpackt die Zip Datei in das Verzeichnis der Zip-Datei.
     *
     * @param input                Zip-File das entpackt werden soll
     * @param deleteInputOnSuccess Soll das Zip-File gelöscht werden, wenn es erfolgreich entpackt wurde?
     */
    public static void decompressFile(File input, boolean deleteInputOnSuccess) throws ZipException, IOException {
        if (input == null || !input.exists()) {
            throw new IOException("File existiert nicht");
        }
        // The zip's own directory, with a trailing separator, is the target.
        decompressFile(input, input.getAbsolutePath().replace(input.getName(), ""),deleteInputOnSuccess);
    }

    /**
     * Entpackt die Zip Datei
     *
     * @param input                Zip-File das entpackt werden soll
     * @param path                 Zielverzeichnis, wo die entpackte Datei hin soll
     * @param deleteInputOnSuccess Soll das Zip-File gelöscht werden, wenn es erfolgreich entpackt wurde
     */
    public static void decompressFile(File input, String path, boolean deleteInputOnSuccess) throws ZipException, IOException {

        byte[] buffer = new byte[1024];
        boolean success = false;
        if (input == null || !input.exists()) {
            throw new IOException("Pfad oder File existiert nicht");
        }
        if (path == null) {
            path = (input.getAbsolutePath().replace(input.getName(), ""));
        }
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        if (new File(path).isFile()) {
            throw new IllegalArgumentException("ÜPath darf kein File, sondern nur ein Verzeichnis sein");
        }

        // The trailing separator keeps a sibling such as "/data/outside/x" from passing the prefix
        // test for "/data/out".
        String targetDir = new File(path).getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(input));
        ZipEntry ze = zis.getNextEntry();

        while (ze != null) {
            // path must end with a separator. An entry such as "../x" canonicalizes outside
            // targetDir and aborts the call, but entries already extracted stay on disk.
            File out = new File(path + ze.getName());
            // Einträge dürfen nicht aus dem Zielverzeichnis herausführen
            if (!out.getCanonicalPath().startsWith(targetDir)) {
                zis.close();
                throw new IOException("Zip-Eintrag liegt ausserhalb des Zielverzeichnisses: " + ze.getName());
            }
            if (ze.isDirectory()) {
                out.mkdirs();
                ze = zis.getNextEntry();
                continue;
            }
            // Archives may list files without separate directory entries, so parent directories
            // are created here.
            out.getAbsoluteFile().getParentFile().mkdirs();
            FileOutputStream fo = new FileOutputStream(out);
            int length;
            // At the end of the current entry read returns -1, not at the end of the archive.
            while ((length = zis.read(buffer)) > 0) {
                fo.write(buffer, 0, length);
            }
            fo.close();
            ze = zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();
        success = true;

        // This is reached only after every entry was written, so the zip is never deleted after a
        // partial extraction.
        if (deleteInputOnSuccess && success) {
            try {
                if (input.exists()) {
                    input.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
