import java.io.IOException;
import java.nio.file.*;
import java.util.zip.*;

/** java tools/UnpackAars.java IN OUT [IN OUT ...]: unpacks each IN/*.aar into OUT/NAME/ (NAME = file name less .aar).
 *  Needed because maven-dependency-plugin has no 'aar' unarchiver. Run by the pom via Java's source launcher. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!Files.isDirectory(Paths.get(args[i]))) continue;
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[i]), "*.aar")) {
                for (Path aar : aars) {
                    String name = aar.getFileName().toString();
                    Path dest = Paths.get(args[i + 1], name.substring(0, name.length() - 4)).toAbsolutePath().normalize();
                    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                            Path t = dest.resolve(e.getName()).normalize();
                            if (!t.startsWith(dest)) throw new IOException(aar + ": bad entry " + e.getName());
                            if (e.isDirectory()) { Files.createDirectories(t); continue; }
                            Files.createDirectories(t.getParent());
                            Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
