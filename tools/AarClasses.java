import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Build helper: copies the classes of each AAR on a class path (classes.jar and libs/*.jar) into a folder. */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        for (String aar : args[0].split(File.pathSeparator)) {
            // Skips blank items, such as one left by a leading or doubled separator.
            if (aar.isBlank()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        // The inner jar is read as a nested stream and never written to disk.
                        copyJar(new ZipInputStream(zip.getInputStream(entry)), out);
                    }
                }
            }
        }
    }

    static void copyJar(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            if (entry.isDirectory() || !entry.getName().endsWith(".class")) continue;
            Path target = out.resolve(entry.getName());
            Files.createDirectories(target.getParent());
            // A class already copied from an earlier jar is replaced, so the last jar wins.
            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
