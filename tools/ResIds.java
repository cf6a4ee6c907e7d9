import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Keeps the resource ids of checked-in R classes when resources are built with aapt v1.
 *
 * <pre>
 * java tools/ResIds.java public OUT_public.xml SWAP_FILE RES_DIRS(:-separated) R_FILES...
 *     writes a public.xml that pins every id of the checked-in R classes. aapt v1 aborts with
 *     "First type is not attr!" unless attr is type 0x01, so attr ids are written with type 0x01
 *     and the type that really wants 0x01 (if any) with attr's type; SWAP_FILE receives the
 *     attr type wanted (e.g. 04), or 01 when nothing has to move.
 * java tools/ResIds.java after SWAP_FILE RESOURCES.ap_ GEN_DIR MAIN_PACKAGE LIBS_FILE R_FILES...
 *     swaps type ids 0x01 and the wanted attr type in resources.arsc, in every compiled XML of
 *     the .ap_ and in the R.java files under GEN_DIR; then fails unless every field (and
 *     styleable array) of the checked-in R classes equals aapt's, and deletes the generated R.java
 *     of each package that has a checked-in R.java (R$x.java files must be left out of javac);
 *     finally rewrites the R.java of each AAR package (LIBS_FILE lines: package TAB R.txt) with
 *     only the symbols of that AAR's R.txt: aapt v1's --extra-packages copies are the whole table
 *     with javadoc (40k lines each): javac took 16 s instead of 2 s.
 * </pre>
 */
public class ResIds {

  public static void main(String[] args) throws Exception {
    switch (args[0]) {
      case "public" -> writePublic(Paths.get(args[1]), Paths.get(args[2]), args[3],
          Arrays.copyOfRange(args, 4, args.length));
      case "after" -> {
        Path gen = Paths.get(args[3]);
        swap(Paths.get(args[1]), Paths.get(args[2]), gen);
        String[] rFiles = Arrays.copyOfRange(args, 6, args.length);
        if (rFiles.length > 0) check(gen, args[4], rFiles);
        slimLibraryRs(gen, args[4], Paths.get(args[5]));
      }
      default -> throw new IllegalArgumentException(args[0]);
    }
  }

  // ---------------------------------------------------------------- R.java parsing

  /** One checked-in R source: package, and type -> (field -> id), plus styleable arrays. */
  record RFile(Path path, String pkg, Map<String, Map<String, Integer>> ids,
               Map<String, List<Integer>> styleables) {}

  static final Pattern PKG = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
  static final Pattern CLASS = Pattern.compile("class\\s+(R\\$)?(\\w+)\\s*\\{");
  static final Pattern INT = Pattern.compile(
      "\\bint\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");
  static final Pattern ARR = Pattern.compile(
      "\\bint\\s*\\[\\]\\s*(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\]\\s*)?\\{([^}]*)\\}");

  static RFile parseR(Path p) throws IOException {
    String src = Files.readString(p).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
    Matcher pm = PKG.matcher(src);
    if (!pm.find()) throw new IOException("no package in " + p);
    Map<String, Map<String, Integer>> ids = new TreeMap<>();
    Map<String, List<Integer>> styleables = new TreeMap<>();
    String file = p.getFileName().toString();
    // R.java holds nested classes; R$string.java (decompiled style) is one top-level class.
    Matcher cm = CLASS.matcher(src);
    List<int[]> spans = new ArrayList<>();
    List<String> types = new ArrayList<>();
    while (cm.find()) {
      String t = cm.group(2);
      if (file.equals("R.java") && cm.group(1) == null && t.equals("R")) continue;
      spans.add(new int[] {cm.end()});
      types.add(t);
    }
    for (int i = 0; i < spans.size(); i++) {
      int start = spans.get(i)[0];
      int end = src.indexOf('}', start);
      String type = types.get(i);
      // styleable bodies contain '{' of arrays: take up to the next class or the end
      int next = i + 1 < spans.size() ? spans.get(i + 1)[0] : src.length();
      String body = src.substring(start, type.equals("styleable") ? next : end);
      if (type.equals("styleable")) {
        Matcher am = ARR.matcher(body);
        while (am.find()) {
          List<Integer> vals = new ArrayList<>();
          for (String v : am.group(2).split(",")) {
            v = v.trim();
            if (!v.isEmpty()) vals.add(parseInt(v));
          }
          styleables.put(am.group(1), vals);
        }
        Matcher sm = INT.matcher(body); // index constants, e.g. ActionBar_background = 11
        while (sm.find()) {
          ids.computeIfAbsent(type, k -> new TreeMap<>()).put(sm.group(1), parseInt(sm.group(2)));
        }
        continue;
      }
      Matcher im = INT.matcher(body);
      while (im.find()) {
        ids.computeIfAbsent(type, k -> new TreeMap<>()).put(im.group(1), parseInt(im.group(2)));
      }
    }
    return new RFile(p, pm.group(1), ids, styleables);
  }

  static int parseInt(String v) {
    return v.startsWith("0x") || v.startsWith("0X") ? (int) Long.parseLong(v.substring(2), 16)
        : (int) Long.parseLong(v);
  }

  // ---------------------------------------------------------------- public.xml

  /** Real resource names per type found in res dirs, to undo R's '.' -> '_' mangling. */
  static Map<String, Set<String>> scanNames(String resDirs) throws IOException {
    Map<String, Set<String>> names = new HashMap<>();
    Pattern el = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer"
        + "|style|attr|item|array|plurals|fraction|drawable|id)\\b([^>]*)>");
    for (String d : resDirs.split(":")) {
      Path dir = Paths.get(d);
      if (!Files.isDirectory(dir)) continue;
      try (Stream<Path> s = Files.walk(dir)) {
        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
          String sub = f.getParent().getFileName().toString();
          String kind = sub.split("-")[0];
          if (!kind.equals("values")) {
            String n = f.getFileName().toString().replaceAll("\\..*$", "");
            names.computeIfAbsent(kind, k -> new HashSet<>()).add(n);
            continue;
          }
          String x = Files.readString(f);
          Matcher m = el.matcher(x);
          while (m.find()) {
            String tag = m.group(1), at = m.group(2);
            Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(at);
            if (!nm.find()) continue;
            String t = switch (tag) {
              case "string-array", "integer-array" -> "array";
              case "item" -> {
                Matcher tm = Pattern.compile("type=\"([^\"]+)\"").matcher(at);
                yield tm.find() ? tm.group(1) : "item";
              }
              default -> tag;
            };
            names.computeIfAbsent(t, k -> new HashSet<>()).add(nm.group(1));
          }
        }
      }
    }
    return names;
  }

  static void writePublic(Path out, Path swapFile, String resDirs, String[] rFiles)
      throws IOException {
    Map<String, Set<String>> real = scanNames(resDirs);
    // type -> name -> id, over all checked-in R files (they must agree)
    Map<String, Map<String, Integer>> all = new TreeMap<>();
    for (String rf : rFiles) {
      RFile r = parseR(Paths.get(rf));
      for (var te : r.ids().entrySet()) {
        if (te.getKey().equals("styleable")) continue; // indexes, not ids (checked in "after")
        for (var fe : te.getValue().entrySet()) {
          Integer old = all.computeIfAbsent(te.getKey(), k -> new TreeMap<>())
              .put(fe.getKey(), fe.getValue());
          if (old != null && !old.equals(fe.getValue())) {
            throw new IllegalStateException(String.format("%s.%s: 0x%08x in one R, 0x%08x in %s",
                te.getKey(), fe.getKey(), old, fe.getValue(), rf));
          }
        }
      }
    }
    // which type byte does attr want, and which type wants 0x01?
    int attrType = 1;
    Map<String, Integer> typeByte = new TreeMap<>();
    for (var te : all.entrySet()) {
      for (int id : te.getValue().values()) {
        int tb = (id >> 16) & 0xff;
        Integer prev = typeByte.put(te.getKey(), tb);
        if (prev != null && prev != tb) {
          throw new IllegalStateException("type " + te.getKey() + " has ids of two types");
        }
      }
    }
    if (typeByte.containsKey("attr")) attrType = typeByte.get("attr");
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<!-- generated by tools/ResIds.java from the checked-in R classes -->\n<resources>\n");
    int count = 0;
    for (var te : all.entrySet()) {
      String type = te.getKey();
      Set<String> names = real.getOrDefault(type, Set.of());
      Map<String, String> byJava = new HashMap<>();
      for (String n : names) byJava.put(n.replace('.', '_').replace(':', '_'), n);
      for (var fe : te.getValue().entrySet()) {
        String name = byJava.getOrDefault(fe.getKey(), fe.getKey());
        // resources arrive screen by screen: pin only the names that have one (ids come from
        // the ids.xml below); check() passes over the others
        if (!type.equals("id") && !names.contains(name)) continue;
        int id = fe.getValue();
        int tb = (id >> 16) & 0xff;
        if (attrType != 1 && (tb == attrType || tb == 1)) {
          id = (id & 0xff00ffff) | ((tb == attrType ? 1 : attrType) << 16);
        }
        sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n",
            type, name, id));
        count++;
      }
    }
    sb.append("</resources>\n");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    // aapt v1 applies public.xml before it reads the @+id/x of layouts ("Public symbol id/x
    // declared here is not defined"), so declare the pinned ids in values too
    StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String n : all.getOrDefault("id", Map.of()).keySet()) {
      ids.append("  <item type=\"id\" name=\"").append(n).append("\" />\n");
    }
    Files.writeString(out.resolveSibling("ids.xml"), ids.append("</resources>\n").toString());
    Files.writeString(swapFile, String.format("%02x%n", attrType));
    System.out.printf("ResIds: pinned %d ids from %d R files; attr type 0x%02x%s%n", count,
        rFiles.length, attrType, attrType == 1 ? "" : " (aapt gets 0x01, swapped back after)");
  }

  // ---------------------------------------------------------------- swap

  static int swapType; // the attr type wanted; types 0x01 and swapType are exchanged

  static int remap(int id) {
    if ((id >>> 24) != 0x7f) return id;
    int t = (id >> 16) & 0xff;
    if (t == 1) return (id & 0xff00ffff) | (swapType << 16);
    if (t == swapType) return (id & 0xff00ffff) | (1 << 16);
    return id;
  }

  static void remapValue(ByteBuffer b, int at) { // Res_value: size u16, res0 u8, type u8, data
    int dataType = b.get(at + 3) & 0xff;
    if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
      b.putInt(at + 4, remap(b.getInt(at + 4)));
    }
  }

  static void swap(Path swapFile, Path ap, Path gen) throws IOException {
    swapType = Files.exists(swapFile) ? Integer.parseInt(Files.readString(swapFile).trim(), 16) : 1;
    if (swapType == 1) return;
    Path tmp = ap.resolveSibling(ap.getFileName() + ".tmp");
    int xmls = 0;
    try (ZipFile zin = new ZipFile(ap.toFile());
         ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (ZipEntry e : Collections.list(zin.entries())) {
        byte[] data = zin.getInputStream(e).readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (e.getName().equals("resources.arsc")) {
          swapTable(b);
        } else if (data.length > 8 && b.getShort(0) == 0x0003 && b.getShort(2) == 8) {
          swapXml(b);
          xmls++;
        }
        ZipEntry n = new ZipEntry(e.getName());
        n.setMethod(e.getMethod());
        if (e.getMethod() == ZipEntry.STORED) {
          CRC32 crc = new CRC32();
          crc.update(data);
          n.setSize(data.length);
          n.setCompressedSize(data.length);
          n.setCrc(crc.getValue());
        }
        zout.putNextEntry(n);
        zout.write(data);
        zout.closeEntry();
      }
    }
    Files.move(tmp, ap, StandardCopyOption.REPLACE_EXISTING);
    // R.java: aapt writes ids as lower-case hex literals
    Pattern hex = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})");
    int rs = 0;
    try (Stream<Path> s = Files.walk(gen)) {
      for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".java"))::iterator) {
        String src = Files.readString(f);
        Matcher m = hex.matcher(src);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          int id = remap((int) Long.parseLong("7f" + m.group(1) + m.group(2), 16));
          m.appendReplacement(sb, String.format("0x%08x", id));
        }
        m.appendTail(sb);
        Files.writeString(f, sb.toString());
        rs++;
      }
    }
    System.out.printf("ResIds: swapped types 0x01 <-> 0x%02x in resources.arsc, %d XML files, "
        + "%d R.java files%n", swapType, xmls, rs);
  }

  static void swapTable(ByteBuffer b) {
    int headerSize = b.getShort(2) & 0xffff;
    int end = b.getInt(4);
    for (int pos = headerSize; pos < end; ) {
      int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0200) swapPackage(b, pos);
      pos += size;
    }
  }

  static void swapPackage(ByteBuffer b, int pkg) {
    int headerSize = b.getShort(pkg + 2) & 0xffff, size = b.getInt(pkg + 4);
    if (b.getInt(pkg + 8) != 0x7f) return;
    // type string pool: string i names type i+1, so swap offsets of strings 0 and swapType-1
    int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
    int count = b.getInt(typeStrings + 8);
    if (swapType > count) throw new IllegalStateException("type pool has only " + count + " types");
    int offs = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
    int o0 = b.getInt(offs), oa = b.getInt(offs + 4 * (swapType - 1));
    b.putInt(offs, oa);
    b.putInt(offs + 4 * (swapType - 1), o0);
    for (int pos = pkg + headerSize; pos < pkg + size; ) {
      int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff;
      int csize = b.getInt(pos + 4);
      if (type == 0x0202 || type == 0x0201) { // typeSpec / type: u8 id
        int id = b.get(pos + 8) & 0xff;
        if (id == 1) b.put(pos + 8, (byte) swapType);
        else if (id == swapType) b.put(pos + 8, (byte) 1);
      }
      if (type == 0x0201) {
        int flags = b.get(pos + 9) & 0xff;
        if ((flags & 0x03) != 0) throw new IllegalStateException("sparse/offset16 type chunk");
        int entryCount = b.getInt(pos + 12), entriesStart = b.getInt(pos + 16);
        for (int i = 0; i < entryCount; i++) {
          int off = b.getInt(pos + hs + 4 * i);
          if (off == -1) continue;
          int e = pos + entriesStart + off;
          int esize = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff;
          if ((eflags & 0x0008) != 0) throw new IllegalStateException("compact entry");
          if ((eflags & 0x0001) != 0) { // map entry: parent, count, maps
            b.putInt(e + 8, remap(b.getInt(e + 8)));
            int n = b.getInt(e + 12);
            for (int k = 0; k < n; k++) {
              int m = e + esize + 12 * k;
              b.putInt(m, remap(b.getInt(m)));
              remapValue(b, m + 4);
            }
          } else {
            remapValue(b, e + esize);
          }
        }
      }
      pos += csize;
    }
  }

  static void swapXml(ByteBuffer b) {
    int end = b.getInt(4);
    for (int pos = b.getShort(2) & 0xffff; pos < end; ) {
      int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff;
      int size = b.getInt(pos + 4);
      if (type == 0x0180) { // resource map: attribute name ids
        for (int p = pos + hs; p < pos + size; p += 4) b.putInt(p, remap(b.getInt(p)));
      } else if (type == 0x0102) { // start element: attributes with typed values
        int ext = pos + hs;
        int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
        int attrCount = b.getShort(ext + 12) & 0xffff;
        for (int i = 0; i < attrCount; i++) remapValue(b, ext + attrStart + i * attrSize + 12);
      } else if (type == 0x0104) { // CDATA
        remapValue(b, pos + hs + 4);
      }
      pos += size;
    }
  }

  // ---------------------------------------------------------------- check

  static final Set<Path> checkedIn = new HashSet<>(); // generated R.java of checked-in packages

  static void check(Path gen, String mainPkg, String[] rFiles) throws IOException {
    int fields = 0, bad = 0;
    RFile theirs = parseR(gen.resolve(mainPkg.replace('.', '/')).resolve("R.java"));
    Set<Path> toDelete = new TreeSet<>();
    for (String rf : rFiles) {
      RFile mine = parseR(Paths.get(rf));
      for (var te : mine.ids().entrySet()) {
        for (var fe : te.getValue().entrySet()) {
          Integer got = theirs.ids().getOrDefault(te.getKey(), Map.of()).get(fe.getKey());
          if (got == null) continue; // no resource of that name yet
          fields++;
          if (!Objects.equals(got, fe.getValue())) {
            bad++;
            System.err.printf("ResIds: %s R.%s.%s is 0x%08x, aapt gave %s%n", mine.pkg(),
                te.getKey(), fe.getKey(), fe.getValue(),
                got == null ? "nothing" : String.format("0x%08x", got));
          }
        }
      }
      for (var se : mine.styleables().entrySet()) {
        List<Integer> got = theirs.styleables().get(se.getKey());
        if (got == null) continue;
        if (!se.getValue().equals(got)) {
          bad++;
          System.err.printf("ResIds: %s R.styleable.%s is %s, aapt gave %s%n", mine.pkg(),
              se.getKey(), hexList(se.getValue()), got == null ? "nothing" : hexList(got));
        }
      }
      if (Paths.get(rf).getFileName().toString().equals("R.java")) {
        toDelete.add(gen.resolve(mine.pkg().replace('.', '/')).resolve("R.java"));
      }
    }
    if (bad > 0) throw new IllegalStateException(bad + " checked-in ids differ from aapt's");
    for (Path g : toDelete) Files.deleteIfExists(g); // the checked-in R.java is compiled instead
    checkedIn.addAll(toDelete);
    System.out.printf("ResIds: all %d ids of %d checked-in R files that have a resource match it%n",
        fields, rFiles.length);
  }


  // ---------------------------------------------------------------- library R classes

  static void slimLibraryRs(Path gen, String mainPkg, Path libsFile) throws IOException {
    Path mainR = gen.resolve(mainPkg.replace('.', '/')).resolve("R.java");
    if (!Files.exists(mainR)) { // the main package has a checked-in R: take any full R left
      try (Stream<Path> s = Files.walk(gen)) {
        mainR = s.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
      }
    }
    RFile all = parseR(mainR);
    Map<String, Set<String>> wanted = new TreeMap<>(); // package -> "type name"
    for (String line : Files.readAllLines(libsFile)) {
      String[] kv = line.split("\t");
      if (kv.length < 2 || kv[0].isBlank()) continue;
      Set<String> names = wanted.computeIfAbsent(kv[0], k -> new HashSet<>());
      Path rtxt = Paths.get(kv[1]);
      if (!Files.exists(rtxt)) continue;
      for (String l : Files.readAllLines(rtxt)) {
        String[] f = l.split(" ");
        if (f.length >= 3) names.add(f[1] + " " + f[2]);
      }
    }
    int fields = 0;
    for (var e : wanted.entrySet()) {
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      if (e.getKey().equals(mainPkg) || checkedIn.contains(out)) continue;
      StringBuilder sb = new StringBuilder("/* made by tools/ResIds.java from aapt's R and the AAR's R.txt */\n")
          .append("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
      Map<String, StringBuilder> classes = new TreeMap<>();
      for (var te : all.ids().entrySet()) {
        for (var fe : te.getValue().entrySet()) {
          if (!e.getValue().contains(te.getKey() + " " + fe.getKey())) continue;
          String v = te.getKey().equals("styleable") ? Integer.toString(fe.getValue())
              : String.format("0x%08x", fe.getValue());
          classes.computeIfAbsent(te.getKey(), k -> new StringBuilder())
              .append("    public static int ").append(fe.getKey()).append(" = ").append(v).append(";\n");
          fields++;
        }
      }
      for (var se : all.styleables().entrySet()) {
        if (!e.getValue().contains("styleable " + se.getKey())) continue;
        classes.computeIfAbsent("styleable", k -> new StringBuilder())
            .append("    public static final int[] ").append(se.getKey()).append(" = ")
            .append(hexList(se.getValue())).append(";\n");
        fields++;
      }
      for (var ce : classes.entrySet()) {
        sb.append("  public static final class ").append(ce.getKey()).append(" {\n")
            .append(ce.getValue()).append("  }\n");
      }
      Files.createDirectories(out.getParent());
      Files.writeString(out, sb.append("}\n").toString());
    }
    System.out.printf("ResIds: %d library R classes cut to their R.txt symbols (%d fields)%n",
        wanted.size(), fields);
  }

  static String hexList(List<Integer> l) {
    return l.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(",", "{", "}"));
  }
}
