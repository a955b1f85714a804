/*
 * Works in two passes. The first reads aapt's dump of framework-res.apk and keeps two things: the
 * type byte used by each resource type, and the names whose spec flags have bit 0x40000000 set.
 * The second loads android.R from android-all.jar. Each static int field there that the apk lacks,
 * whose id has the same type byte, gets a placeholder declaration and a public entry. Both land in
 * res/values/public.xml, beside a manifest for package android.
 */
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Writes a small aapt2 project (package "android") declaring the public framework resources of Robolectric's android-all
 * (read from android.R) that Debian's API-29 framework-res.apk lacks, each with its real id, so that AAR resources that
 * reference API-31+ names link. Usage: java GenFrameworkExtra.java android-all.jar framework-res.apk outDir
 */
public class GenFrameworkExtra {
    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[2]);
        Map<String, Integer> typeIds = new HashMap<>();
        Set<String> present = new HashSet<>();
        Process dump = new ProcessBuilder("aapt", "dump", "resources", args[1]).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([a-z]+)/([^:]+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(dump.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (!m.find()) continue;
                // The value is parsed as a long and then narrowed, because Integer.parseInt
                // rejects hex above 0x7fffffff. For 01010000 the id is 0x01010000, and (id >> 16)
                // & 0xff gives type byte 0x01.
                int id = (int) Long.parseLong(m.group(1), 16);
                // The first id seen for a type name fixes its type byte, and later entries don't
                // change it.
                typeIds.putIfAbsent(m.group(2), (id >> 16) & 0xff);
                // Dots become underscores so that these keys match android.R field names.
                if ((Long.parseLong(m.group(4), 16) & 0x40000000L) != 0) present.add(m.group(2) + "/" + m.group(3).replace('.', '_'));
            }
        }
        dump.waitFor();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int count = 0;
        // A null parent keeps the running classpath out, so android.R is loaded from the given
        // jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{Paths.get(args[0]).toUri().toURL()}, null)) {
            for (Class<?> type : loader.loadClass("android.R").getDeclaredClasses()) {
                String t = type.getSimpleName();
                // Styleable entries are arrays and attribute indices, not resource ids. Types the
                // apk lacks have no type byte to compare against.
                if (t.equals("styleable") || !typeIds.containsKey(t)) continue;
                for (Field f : type.getDeclaredFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    int id = f.getInt(null);
                    // Names the apk already marks are skipped, and so are ids that fall in another
                    // type slot than the apk uses for that type.
                    if (present.contains(t + "/" + f.getName()) || ((id >> 16) & 0xff) != typeIds.get(t)) continue;
                    // Style fields in R have underscores where the resource name has dots, so the
                    // dots are restored: Widget_Button becomes Widget.Button.
                    String name = t.equals("style") ? f.getName().replace('_', '.') : f.getName();
                    String decl = declaration(t, name);
                    if (decl == null) continue;
                    xml.append("  ").append(decl).append('\n');
                    xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, name, id));
                    count++;
                }
            }
        }
        xml.append("</resources>\n");
        Files.createDirectories(out.resolve("res/values"));
        Files.writeString(out.resolve("res/values/public.xml"), xml);
        Files.writeString(out.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        System.out.println("framework supplement: " + count + " resources");
    }

    /**
     * Returns a declaration of the given type with an empty, false or zero value, or null for any
     * type not listed.
     */
    static String declaration(String type, String name) {
        switch (type) {
            case "attr": return "<attr name=\"" + name + "\"/>";
            case "color": return "<color name=\"" + name + "\">#00000000</color>";
            case "drawable": return "<drawable name=\"" + name + "\">#00000000</drawable>";
            case "string": return "<string name=\"" + name + "\"></string>";
            case "id": return "<item type=\"id\" name=\"" + name + "\"/>";
            case "bool": return "<bool name=\"" + name + "\">false</bool>";
            case "dimen": return "<dimen name=\"" + name + "\">0dp</dimen>";
            case "integer": return "<integer name=\"" + name + "\">0</integer>";
            case "array": return "<array name=\"" + name + "\"/>";
            case "style": return "<style name=\"" + name + "\"/>";
            default: return null;
        }
    }
}
