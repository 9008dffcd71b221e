/*
 * A stand-in for the jisuapi.com web API, which can't be reached here: a small server on the JDK's
 * HTTP server that the tests start on a free loopback port. It answers cidian/word,
 * jinyifanyi/word and translate/translate from the words in words.tsv beside it (word, pinyin,
 * content, example, comefrom, synonyms, antonyms, basiccontent, english; lists space-separated),
 * in the JSON shape that the app's screens parse.
 */
package jisuapi;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JisuApiStub {

    private final Map<String, String[]> words = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public JisuApiStub() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/jisuapi/words.tsv"), UTF_8)) {
            String[] fields = line.split("\t", -1);
            words.put(fields[0], fields);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that stands in place of https://api.jisuapi.com. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
            }
        }
        byte[] body;
        try {
            body = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (form.getOrDefault("appkey", "").isEmpty()) {
            return failure(101, "APPKEY为空");
        }
        JSONObject result = new JSONObject();
        if (path.equals("/translate/translate")) {
            if (!"zh-cn".equals(form.get("from")) || !"en".equals(form.get("to"))) {
                return failure(202, "不支持的语言");
            }
            String text = form.getOrDefault("text", "");
            String translation = translate(text);
            if (translation == null) {
                return failure(201, "没有可翻译的词");
            }
            result.put("text", text).put("result", translation);
        } else {
            String[] word = words.get(form.getOrDefault("word", ""));
            if (word == null) {
                return failure(201, "没有信息");
            } else if (path.equals("/cidian/word")) {
                result.put("name", word[0]).put("pinyin", word[1]).put("content", word[2])
                        .put("example", word[3]).put("comefrom", word[4]).put("jin", word[5])
                        .put("fan", word[6]).put("basiccontent", word[7]).put("english", word[8]);
            } else if (path.equals("/jinyifanyi/word")) {
                result.put("word", word[0]).put("pinyin", word[1]).put("content", word[2])
                        .put("jin", list(word[5])).put("fan", list(word[6]));
            } else {
                return failure(404, "接口不存在");
            }
        }
        return new JSONObject().put("status", 0).put("msg", "ok").put("result", result);
    }

    // Each known word of the text, longest first, becomes its english; other characters stay.
    // Null when the text holds no known word.
    private String translate(String text) {
        StringBuilder out = new StringBuilder();
        boolean known = false;
        for (int i = 0; i < text.length(); ) {
            String longest = null;
            for (String word : words.keySet()) {
                if (text.startsWith(word, i) && (longest == null || word.length() > longest.length())) {
                    longest = word;
                }
            }
            if (longest == null) {
                out.append(text.charAt(i++));
                continue;
            }
            if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                out.append(' ');
            }
            out.append(words.get(longest)[8]).append(' ');
            i += longest.length();
            known = true;
        }
        return known ? out.toString().trim() : null;
    }

    private static JSONArray list(String words) {
        return words.isEmpty() ? new JSONArray() : new JSONArray(Arrays.asList(words.split(" ")));
    }

    private static JSONObject failure(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).put("result", "");
    }
}
