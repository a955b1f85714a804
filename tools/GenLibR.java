/*
 * Loads the linked R.txt into a map keyed by type and name. It then groups the symbol names of
 * each exploded AAR by the package in that AAR's manifest, so AARs sharing a package merge and the
 * app package is skipped. Each package then gets one R.java with a nested class per type, and
 * every field takes its Java type and value from the linked line.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Writes one R.java per AAR package with the symbols of that AAR's R.txt and the final ids of the linked app (as the
 * Android build does for libraries). Usage: java GenLibR.java linked-R.txt outDir explodedAarsDir appPackage
 */
public class GenLibR {
    public static void main(String[] args) throws IOException {
        Map<String, String[]> linked = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // A line such as "int attr foo 0x7f040001" splits into Java type, resource type, name
            // and value, stored under the key "attr foo". The limit of 4 keeps an int[] body like
            // "{ 0x1, 0x2 }" whole in p[3].
            String[] p = line.split(" ", 4);
            if (p.length == 4) linked.put(p[1] + " " + p[2], p);
        }
        Map<String, TreeMap<String, TreeSet<String>>> packages = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[2]))) {
            for (Path aar : aars) {
                Path rtxt = aar.resolve("R.txt");
                Path manifest = aar.resolve("AndroidManifest.xml");
                if (!Files.isRegularFile(rtxt) || Files.size(rtxt) == 0 || !Files.isRegularFile(manifest)) continue;
                Matcher m = pkg.matcher(Files.readString(manifest));
                if (!m.find() || m.group(1).equals(args[3])) continue;
                TreeMap<String, TreeSet<String>> types = packages.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                int missing = 0;
                for (String line : Files.readAllLines(rtxt)) {
                    String[] p = line.split(" ", 4);
                    if (p.length < 3) continue;
                    // Only names found in the linked table are kept, so the lookup during writing
                    // always finds an entry.
                    if (!linked.containsKey(p[1] + " " + p[2])) { missing++; continue; }
                    types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                }
                if (missing > 0) System.out.println(aar.getFileName() + ": " + missing + " symbols not in the linked table, skipped");
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : packages.entrySet()) {
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> type : e.getValue().entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String name : type.getValue()) {
                    String[] p = linked.get(type.getKey() + " " + name);
                    // A styleable body "{ 0x1, 0x2 }" becomes "new int[] { 0x1, 0x2 }", while
                    // plain int values are copied as written.
                    String value = p[0].equals("int[]") ? "new int[] " + p[3] : p[3];
                    java.append("    public static ").append(p[0]).append(' ').append(name).append(" = ").append(value).append(";\n");
                }
                java.append("  }\n");
            }
            java.append("}\n");
            // Each package segment becomes a directory, so a.b.c is written to
            // outDir/a/b/c/R.java.
            Path file = Paths.get(args[1], e.getKey().split("\\.")).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java);
        }
        System.out.println("library R classes: " + packages.size());
    }
}
