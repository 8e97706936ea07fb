// Stand-in for the app's servers (the *.example hosts; the HTTP client sends them all here, see
// com.wlx.common.net.http.client.HttpClient). It does the work behind each endpoint the app calls from
// the request and from the data files in stubs/stubserver/data (read from the working directory):
// translation and dictionary from words.tsv, suggestions by prefix, the news feed from feed.tsv paged
// by cursor (AES as AesCrypto does it, key ""), collections kept per user, corrections and feedback
// kept, the version check with its download, page views accepted, OCR by Debian's tesseract
// (eng+chi_sim), cover pictures drawn at run time, pronunciations spoken by espeak-ng.
// Run: java stubserver.StubServer <port>; tests call start(0) and stop().
package stubserver;

import com.evrovan.translator.utils.AesCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    static final String DATA = "stubs/stubserver/data/";
    static final String API = "http://api.translator.example/reventondc/";
    public static final int PAGE_SIZE = 10;
    private static HttpServer server;
    private static ExecutorService pool;
    private static Words words;
    /** user id -> collected text -> record, in the order collected. */
    public static final Map<String, Map<String, JSONObject>> collections = new LinkedHashMap<String, Map<String, JSONObject>>();
    public static final List<JSONObject> corrections = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<String> pageViews = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + port + " (run the app with -Dtranslator.server=http://127.0.0.1:" + port + ")");
    }

    /** Starts afresh (nothing kept yet) on the port (0: a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        collections.clear();
        corrections.clear();
        feedbacks.clear();
        pageViews.clear();
        System.setProperty("java.awt.headless", "true");
        words = new Words(Files.readAllLines(Paths.get(DATA + "words.tsv"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // like a servlet container, the form is read only from a body typed as one
            byte[] body = type != null && type.startsWith("application/x-www-form-urlencoded") ? raw : new byte[0];
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("machineTranslate") || name.equals("multiLangTranslate")) {
                json(ex, translate(form(utf8(body))));
            } else if (name.equals("dictionary")) {
                json(ex, dictionary(form(utf8(body)).get("key")));
            } else if (name.equals("suggest")) {
                String q = query.get("query");
                reply(ex, 200, "application/json; charset=utf-8", utf8Bytes(new JSONArray().put(q).put(new JSONArray(words.prefixed(q, 10))).toString()));
            } else if (name.equals("feed.jws")) {
                json(ex, new JSONObject().put("content", URLEncoder.encode(AesCrypto.getInstance().encrypt(feed(jsonData(body)).toString(), ""), "utf-8")));
            } else if (name.equals("reportCollection.jws")) {
                json(ex, reportCollection(query.get("userId"), jsonData(body)));
            } else if (name.equals("listCollection.jws")) {
                json(ex, new JSONObject().put("ret", 0).put("data", new JSONArray(userCollection(query.get("userId")).values())));
            } else if (name.equals("reportCorrect.jws")) {
                corrections.add(jsonData(body));
                json(ex, new JSONObject().put("ret", 0));
            } else if (name.equals("reportFeedBack.jws")) {
                feedbacks.add(jsonData(body));
                json(ex, new JSONObject().put("ret", 0));
            } else if (name.equals("appVersion.jws")) {
                Properties v = version();
                json(ex, new JSONObject().put("info", v.getProperty("info")).put("versionCode", Integer.parseInt(v.getProperty("versionCode")))
                        .put("downloadUrl", API + "download/translator-" + v.getProperty("versionCode") + ".apk").put("size", apk(v).length));
            } else if (path.startsWith("/reventondc/download/") && name.endsWith(".apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", apk(version()));
            } else if (name.equals("pv.gif")) {
                pageViews.add(form(utf8(body)).get("data"));
                reply(ex, 200, "image/gif", java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
            } else if (path.endsWith("/v5/ocr/json")) {
                json(ex, Ocr.recognize(multipartPart(raw, type, "pic")));
            } else if (path.startsWith("/cover/") && name.endsWith(".png")) {
                reply(ex, 200, "image/png", cover(Integer.parseInt(name.substring(0, name.length() - 4))));
            } else if (name.equals("voice")) {
                reply(ex, 200, "audio/wav", speak(query.get("word"), "uk".equals(query.get("accent")) ? "en-gb" : "en-us"));
            } else {
                reply(ex, 404, "text/plain", utf8Bytes("no such endpoint: " + path));
            }
        } catch (BadRequest | NumberFormatException | org.json.JSONException e) {
            reply(ex, 400, "application/json; charset=utf-8", utf8Bytes("{\"ret\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}"));
        } catch (Exception e) {
            reply(ex, 500, "text/plain", utf8Bytes(String.valueOf(e)));
        }
    }

    // ---- translation and dictionary

    static JSONObject translate(Map<String, String> form) throws Exception {
        String text = form.get("text");
        if (text == null) {
            throw new BadRequest("no text");
        }
        String from = form.get("from");
        boolean chinese = "zh-CHS".equals(from) || ((from == null || "auto".equals(from)) && Words.hasCjk(text));
        String source = chinese ? "zh-CHS" : from == null || "auto".equals(from) ? "en" : from;
        String target = form.containsKey("to") ? form.get("to") : chinese ? "en" : "zh-CHS";
        // the text's leading spaces stay (an OCR line's space before it), as untranslated words do
        String lead = text.substring(0, text.length() - text.replaceFirst("^ +", "").length());
        JSONObject reply = new JSONObject().put("errorCode", "0").put("from", source).put("to", target)
                .put("text", text).put("orig_text", text).put("dit", lead + (target.startsWith("zh") ? words.toChinese(text) : words.toEnglish(text)));
        String[] entry = words.entry(text);
        if ("on".equals(form.get("isReturnPhonetic")) && entry != null && !entry[3].isEmpty()) {
            String voice = API + "voice?word=" + urlEncode(entry[0]);
            reply.put("from_phonetic", new JSONObject()
                    .put("uk", new JSONObject().put("phonetic", entry[3]).put("source", voice + "&accent=uk"))
                    .put("usa", new JSONObject().put("phonetic", entry[4]).put("source", voice + "&accent=us")));
        }
        return reply;
    }

    /** {content:[entry]} for a known word or phrase, or for each English word a Chinese key means; {} else. */
    static JSONObject dictionary(String key) throws Exception {
        if (key == null) {
            throw new BadRequest("no key");
        }
        List<String[]> found = new ArrayList<String[]>();
        String[] entry = words.entry(key);
        if (entry != null) {
            found.add(entry);
        } else if (Words.hasCjk(key)) {
            found.addAll(words.meaning(key.trim()));
        }
        if (found.isEmpty()) {
            return new JSONObject();
        }
        JSONArray content = new JSONArray();
        for (String[] e : found) {
            JSONArray meanings = new JSONArray(Arrays.asList(e[2].split("；")));
            JSONObject core = new JSONObject().put("index", "1").put("detail", new JSONObject().put("en", e[0]).put("zh", e[2]).put("unknow", ""));
            if (!e[5].isEmpty()) {
                core.put("example", new JSONArray().put(new JSONObject().put("en", e[5]).put("zh", e[6])));
            }
            content.put(new JSONObject().put("word", e[0]).put("headerAdditionInfo", "")
                    .put("pronuciation", e[3].isEmpty() ? "" : "英 /" + e[3] + "/  美 /" + e[4] + "/").put("phonetic", e[3])
                    .put("usual", new JSONArray().put(new JSONObject().put("pos", e[1]).put("values", meanings)))
                    .put("content", new JSONArray().put(new JSONObject().put("item", new JSONObject().put("pos", e[1])
                            .put("posCoreInfoList", new JSONArray().put(e[2])).put("core", new JSONArray().put(core)))))
                    .put("phrases", new JSONArray(words.phrasesWith(e[0])))
                    .put("derivatives", new JSONArray(words.derivatives(e[0]))));
        }
        return new JSONObject().put("content", content);
    }

    // ---- feed, collections

    /** Articles after the cursor (the id of the last one sent; "0" at first), PAGE_SIZE at a time. */
    static JSONObject feed(JSONObject request) throws Exception {
        String cursorText = request.optString("cursor", "0");
        int cursor = cursorText.matches("\\d+") ? Integer.parseInt(cursorText) : 0;
        List<String> lines = dataLines("feed.tsv");
        JSONArray data = new JSONArray();
        int last = cursor;
        for (int id = cursor + 1; id <= lines.size() && data.length() < PAGE_SIZE; id++) {
            String[] f = lines.get(id - 1).split("\t");
            data.put(new JSONObject().put("id", id).put("feedId", "feed" + id).put("title", f[0]).put("column_name", f[1])
                    .put("readnum", Long.parseLong(f[2])).put("type", f[3])
                    .put("link", "http://news.translator.example/article/" + id + ".html")
                    .put("cover_img", "http://img.translator.example/cover/" + id + ".png"));
            last = id;
        }
        return new JSONObject().put("ret", "0").put("version", String.valueOf(last)).put("data", data);
    }

    /** The collection of the user named by the query parameter userId (BaseApi.commonParams). */
    static Map<String, JSONObject> userCollection(String user) throws Exception {
        if (user == null || user.isEmpty()) {
            throw new BadRequest("no userId");
        }
        synchronized (collections) {
            Map<String, JSONObject> mine = collections.get(user);
            if (mine == null) {
                mine = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
                collections.put(user, mine);
            }
            return mine;
        }
    }

    /** Each record of data: status 1 keeps it under its text, any other status drops it. */
    static JSONObject reportCollection(String user, JSONObject request) throws Exception {
        Map<String, JSONObject> mine = userCollection(user);
        JSONArray data = request.optJSONArray("data");
        if (data == null) {
            throw new BadRequest("no data");
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject record = data.getJSONObject(i);
            if (record.optInt("status") == 1) {
                mine.put(record.getString("text"), record);
            } else {
                mine.remove(record.getString("text"));
            }
        }
        return new JSONObject().put("ret", 0);
    }

    /** The form's jsonData as TranslateApi sends it: URL-encoded twice around AES with key "". */
    static JSONObject jsonData(byte[] body) throws Exception {
        String data = form(utf8(body)).get("jsonData");
        if (data == null) {
            throw new BadRequest("no jsonData");
        }
        String json;
        try {
            json = AesCrypto.getInstance().decrypt(URLDecoder.decode(data, "utf-8"), "");
        } catch (Exception e) {
            throw new BadRequest("jsonData does not decrypt");
        }
        return new JSONObject(json);
    }

    // ---- version, pictures, voice

    static Properties version() throws IOException {
        Properties p = new Properties();
        try (java.io.Reader r = Files.newBufferedReader(Paths.get(DATA + "version.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /** The update package: an archive naming its version (not an installable APK). */
    static byte[] apk(Properties v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(utf8Bytes("versionCode=" + v.getProperty("versionCode") + "\n" + v.getProperty("info") + "\n"));
        }
        return out.toByteArray();
    }

    /** A plain cover: one colour, its hue from the article id. */
    static byte[] cover(int id) throws IOException {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] speak(String word, String voice) throws Exception {
        if (word == null || word.isEmpty()) {
            throw new BadRequest("no word");
        }
        File wav = File.createTempFile("voice", ".wav");
        try {
            run(60, "espeak-ng", "-v", voice, "-w", wav.getPath(), word);
            return Files.readAllBytes(wav.toPath());
        } finally {
            wav.delete();
        }
    }

    /** Runs a command and returns its standard output; fails on a non-zero exit. */
    static String run(int timeoutSeconds, String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = readAll(p.getInputStream());
        if (!p.waitFor(timeoutSeconds, TimeUnit.SECONDS) || p.exitValue() != 0) {
            p.destroy();
            throw new IOException(command[0] + " failed");
        }
        return utf8(out);
    }

    // ---- plumbing

    static List<String> dataLines(String file) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "utf-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        return map;
    }

    /** The content of the multipart part with the name. */
    static byte[] multipartPart(byte[] body, String contentType, String name) throws BadRequest {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new BadRequest("not multipart");
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, boundary, 0); pos >= 0; ) {
            int headEnd = indexOf(body, blank, pos);
            int next = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd);
            if (next < 0) {
                break;
            }
            if (new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, next - 2);
            }
            pos = next;
        }
        throw new BadRequest("no part " + name);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] utf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", utf8Bytes(reply.toString()));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
