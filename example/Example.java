/*
 * Chains the utilities into a round trip: zip into OUTDIR, encrypt that zip there, then decrypt
 * into OUTDIR/restored/ and unzip it, each step's returned file feeding the next.
 */
import java.io.File;

import de.solmeza.stala.lbd.ea.utils.CryptoUtil;
import de.solmeza.stala.lbd.ea.utils.ZipUtil;

/**
 * Example caller: zips FILE into OUTDIR, encrypts the zip there, prints the password's SHA-1,
 * then decrypts and unzips it into OUTDIR/restored/.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java -cp \"target/classes:target/dependency/*\" example/Example.java FILE PASSWORD OUTDIR/");
            System.exit(2);
        }
        File input = new File(args[0]);
        String password = args[1];
        String outDir = args[2];
        // Plain concatenation, so OUTDIR must end with a separator; "out" would give
        // "outrestored/".
        String restoredDir = outDir + "restored" + File.separator;

        File zip = ZipUtil.compressFile(input, outDir, false);
        File enc = CryptoUtil.encrypt(zip, password, outDir, true);
        System.out.println("encrypted: " + enc.getPath());
        System.out.println("SHA-1 of the password: " + CryptoUtil.getHashSHA1(password));

        // Decrypting strips the ".enc" suffix, so restoredDir gets the zip back under its own
        // name.
        File decrypted = CryptoUtil.decrypt(enc, password, restoredDir, false);
        ZipUtil.decompressFile(decrypted, restoredDir, true);
        System.out.println("restored: " + new File(restoredDir, input.getName()).getPath());
    }
}
