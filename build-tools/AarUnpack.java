import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by exec-maven-plugin as {@code java AarUnpack.java <aarFiles> <exploded> <classesOut>}.
 * Maven cannot unpack AARs (plexus-archiver has no 'aar' unarchiver) and puts no AAR on a class path.
 * For every *.aar in aarFiles: explode it into exploded/NAME/ (res/, AndroidManifest.xml, R.txt, ...)
 * and extract its classes.jar and libs/*.jar into classesOut (target/classes or target/test-classes).
 */
public class AarUnpack {
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            throw new IllegalArgumentException("usage: AarUnpack <aarFilesDir> <explodedDir> <classesOutDir>");
        }
        Path aarFiles = Paths.get(args[0]);
        Path exploded = Paths.get(args[1]);
        Path classesOut = Paths.get(args[2]);
        // The classes output directory is created before the input check, so it exists even when
        // there are no AARs.
        Files.createDirectories(classesOut);
        if (!Files.isDirectory(aarFiles)) {
            System.out.println("[AarUnpack] no AARs in " + aarFiles);
            return;
        }
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarFiles, "*.aar")) {
            for (Path p : ds) aars.add(p);
        }
        // Directory listing order is unspecified, so sorting keeps the extraction order, and thus
        // which file wins a clash, the same on every run.
        Collections.sort(aars);
        int jars = 0;
        for (Path aar : aars) {
            // Only a trailing .aar is stripped, e.g. lib-1.0.aar becomes the folder lib-1.0.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = exploded.resolve(name);
            // Closing the ZipInputStream inside unzip also closes the stream opened here.
            unzip(Files.newInputStream(aar), dir, false);
            Path classesJar = dir.resolve("classes.jar");
            if (Files.isRegularFile(classesJar)) {
                unzip(Files.newInputStream(classesJar), classesOut, true);
                // Counts extracted jars, not AARs, for the summary line.
                jars++;
            }
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : ds) {
                        unzip(Files.newInputStream(jar), classesOut, true);
                        jars++;
                    }
                }
            }
        }
        System.out.println("[AarUnpack] " + aars.size() + " AARs exploded into " + exploded
                + ", " + jars + " jars extracted into " + classesOut);
    }

    private static void unzip(InputStream raw, Path dest, boolean skipMetaInfManifest) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream zin = new ZipInputStream(raw)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String n = e.getName();
                // For nested jars, MANIFEST.MF and signature files directly under META-INF are
                // skipped; other META-INF entries, such as those in subfolders, are still
                // extracted.
                if (skipMetaInfManifest && (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"))) {
                    continue;
                }
                Path target = root.resolve(n).normalize();
                // After normalizing, an entry such as ../x that resolves outside dest fails the
                // prefix test, and the whole extraction stops with an IOException.
                if (!target.startsWith(root)) {
                    throw new IOException("zip entry outside target dir: " + n);
                }
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for files too, since an archive may list a file without
                    // a directory entry before it.
                    Files.createDirectories(target.getParent());
                    // Copies only the current entry; getNextEntry then moves on to the next one.
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
