// Build step run by maven-antrun-plugin: puts the AARs' classes on the class path, packs the app's
// and the libraries' resources with Debian's aapt into target/resources.ap_ (read by Robolectric),
// and writes each library package's R class with the ids of that merged table.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The steps in main run in a fixed order. AARs are unpacked and their value resources patched
 * first, aapt then runs once over every resource folder, and last the library R classes are
 * rebuilt from aapt's symbol table.
 */
public class AndroidResources {
    /**
     * main skips R.txt entries grouped under this package, since aapt's -J output already holds
     * the R class for the manifest's package.
     */
    static final String APP_PACKAGE = "app.xg8.passkeeper";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base holding src/main, args[1] the build output folder, and
        // args[2] the framework package passed to aapt with -I. A missing argument throws
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path libs = target.resolve("aar");
        // The TreeMap keeps packages sorted, so R classes are written in a stable order. A package
        // maps to several R.txt files when more than one AAR declares it.
        Map<String, List<Path>> rTxtByPackage = new TreeMap<>();
        List<Path> resDirs = new ArrayList<>();
        // Both scopes unpack classes, main into classes and test into test-classes, but only main
        // AARs pass the scope check below and contribute resources and R.txt.
        for (String scope : new String[] {"main", "test"}) {
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            Path aars = target.resolve("aars").resolve(scope);
            // A scope without an aars folder is skipped, so the build still runs with no test
            // AARs.
            if (!Files.isDirectory(aars)) continue;
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
                // Sorting fixes the unpack order. Because classes are copied with
                // REPLACE_EXISTING, the AAR that sorts last wins on a clash, and -S folders reach
                // aapt in this same order.
                for (Path aar : sorted(ds)) {
                    // replace removes every ".aar" in the name, not only the suffix. For example,
                    // "foo-1.0.aar" unpacks to aar/foo-1.0.
                    Path out = libs.resolve(aar.getFileName().toString().replace(".aar", ""));
                    unpackAar(aar, out, classes);
                    Path manifest = out.resolve("AndroidManifest.xml");
                    // Test AARs and AARs without a manifest stop here, after their classes are
                    // unpacked.
                    if (!scope.equals("main") || !Files.exists(manifest)) continue;
                    Path res = out.resolve("res");
                    // Resources are patched in place before aapt reads them.
                    if (Files.isDirectory(res)) { fixResources(res); resDirs.add(res); }
                    Path rTxt = out.resolve("R.txt");
                    // An absent or empty R.txt adds nothing, so no R class is written for that
                    // package from it.
                    if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                        // packageOf throws when the manifest has no package attribute, which
                        // aborts the build.
                        rTxtByPackage.computeIfAbsent(packageOf(manifest), k -> new ArrayList<>()).add(rTxt);
                    }
                }
            }
        }
        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        // With --auto-add-overlay, later -S folders may add new resources, not only override
        // existing ones. aapt gives the leftmost -S precedence on a match, so the app's
        // src/main/res wins over the library resources added after it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-A", base.resolve("src/main/assets").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        // -F writes the packed table to resources.ap_. -m with -J writes R.java under package
        // folders in aapt-symbols, and --output-text-symbols writes the R.txt that is read back
        // below.
        cmd.addAll(List.of("-F", target.resolve("resources.ap_").toString(),
                "-m", "-J", symbols.toString(), "--output-text-symbols", symbols.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit aborts the build with the full command in the message; aapt's own output
        // already reached the console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // An R.txt line has four space-separated fields: type, kind, name and value, as in
            // "int string app_name 0x7f0f001b". The limit of 4 keeps an int[] value containing
            // spaces in one field. Lines with fewer fields are dropped.
            String[] f = line.split(" ", 4);
            // The key is kind plus name, for example "string app_name", and the value is the whole
            // line.
            if (f.length == 4) merged.put(f[1] + " " + f[2], line);
        }
        Path rOut = target.resolve("generated-sources/r");
        // Each remaining package gets one R.java under generated-sources/r.
        for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
            if (!e.getKey().equals(APP_PACKAGE)) writeR(e.getKey(), e.getValue(), merged, rOut);
        }
    }

    /**
     * Sorts by Path's natural order, so the result does not depend on the order in which the file
     * system lists entries.
     */
    static List<Path> sorted(DirectoryStream<Path> ds) {
        List<Path> l = new ArrayList<>();
        ds.forEach(l::add);
        Collections.sort(l);
        return l;
    }

    /** Unzips classes.jar and libs/*.jar into the class folder; res/, R.txt and the manifest into out. */
    static void unpackAar(Path aar, Path out, Path classes) throws IOException {
        // ZipFile gives random access to the AAR. Nested jars can only be streamed, hence the
        // ZipInputStream below.
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and any jar under libs/ are flattened into the class folder. Each
                // jar's META-INF/MANIFEST.MF would land on the same path, so those entries are
                // skipped.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().equals("META-INF/MANIFEST.MF")) continue;
                            Path dest = classes.resolve(c.getName());
                            Files.createDirectories(dest.getParent());
                            // Copying from a ZipInputStream stops at the end of the current entry,
                            // so the loop goes on with the next one.
                            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path dest = out.resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static String packageOf(Path manifest) throws IOException {
        // The first package="..." in the raw text is matched with a regex, not parsed as XML. For
        // example, package="androidx.core" yields androidx.core.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** aapt v1 fixes: <id name=".."/> becomes an item of type id; android:lStar, unknown to framework-res.apk, goes. */
    static void fixResources(Path res) throws IOException {
        // Only values* folders and the .xml files directly inside them are scanned; other resource
        // folders are left as they are.
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path dir : dirs) {
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
                    for (Path f : files) {
                        String s = Files.readString(f);
                        // For example, <id name="x"/> becomes <item type="id" name="x"/>. An lStar
                        // item is removed only when its body has no nested tag, and an lStar attr
                        // only in its self-closing form.
                        String t = s.replaceAll("<id name=", "<item type=\"id\" name=")
                                .replaceAll("<item name=\"android:lStar\"[^>]*>[^<]*</item>", "")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                        // A file is rewritten only when something changed, so a second run leaves
                        // the files untouched.
                        if (!t.equals(s)) Files.writeString(f, t);
                    }
                }
            }
        }
    }

    /** One R class for a library package: its R.txt entries, ids taken from the merged table. */
    static void writeR(String pkg, List<Path> rTxts, Map<String, String> merged, Path rOut) throws IOException {
        // The outer key is the resource kind and the inner key the name. Both maps are TreeMaps,
        // so output is sorted, and the same kind and name from several R.txt files collapses to
        // one field, the last one read.
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (Path rTxt : rTxts) {
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Where the merged table has the same kind and name, its line is used, so the
                // library R matches resources.ap_. Otherwise the library's own line is used.
                String m = merged.get(f[1] + " " + f[2]);
                String[] g = (m != null ? m : line).split(" ", 4);
                // An int[] value is re-braced. "{ 0x7f040001, 0x7f040002 }" loses its braces, is
                // trimmed, and becomes "{ 0x7f040001, 0x7f040002 }" again; an empty "{ }" becomes
                // "{  }".
                String value = g[0].equals("int[]") ? "{ " + g[3].replaceAll("[{}]", "").trim() + " }" : g[3];
                // The type comes from the chosen line and the name from the library's line, giving
                // a field such as "int app_name = 0x7f0f001b".
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], g[0] + " " + f[2] + " = " + value);
            }
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String field : t.getValue().values()) sb.append("    public static ").append(field).append(";\n");
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Package dots become folders, so androidx.core is written to androidx/core/R.java.
        Path dest = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(dest.getParent());
        Files.writeString(dest, sb.toString());
    }
}
