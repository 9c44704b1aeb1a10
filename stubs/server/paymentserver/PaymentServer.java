/*
 * Stand-in for the wallet's payment server and its log server, on 127.0.0.1. It answers the
 * wallet's protocol (QUERY_CARD_LIST, GET_VERIFY_CODE, AUTH_REAL_NAME, SET_PAY_PASSWORD,
 * UPDATE_PAY_PASSWORD, PAY) and keeps the zips of multipart log uploads. State is per user, in
 * memory; each SMS code it "sends", each payment and each upload is printed.
 * Port: the one of PAYMENT_URL in src/main/res/raw/config, or the first argument.
 */
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServer {
    static final String PASSWORD_ERROR = "100039";
    static final File UPLOAD_DIR = new File("target/uploads");

    static class User {
        final Map<String, String> cards = new LinkedHashMap<>(); // card number -> card name
        String lastUse;
        String passwordMd5;
    }

    /** An answer other than 000000. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configPort("src/main/res/raw/config");
        start(port);
        System.out.println("payment server stand-in on http://127.0.0.1:" + port + "/, uploads kept in "
                + UPLOAD_DIR.getAbsolutePath());
    }

    /** The port of the PAYMENT_URL that the wallet reads from its config. */
    public static int configPort(String configPath) throws IOException, JSONException {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8));
        String url = config.getJSONObject("ENV" + config.optInt("ENV", 0)).getString("PAYMENT_URL");
        return URI.create(url).getPort();
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final PaymentServer server = new PaymentServer();
        http.createContext("/", exchange -> server.handle(exchange));
        http.start();
        return http;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String reply;
        try {
            reply = contentType.startsWith("multipart/form-data")
                    ? upload(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                    : answer(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString();
        } catch (Exception e) {
            e.printStackTrace();
            reply = "{\"ACTION_RETURN_CODE\":\"999998\",\"ACTION_RETURN_MESSAGE\":\"" + e + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    JSONObject answer(JSONObject request) throws JSONException {
        String action = request.getString("ACTION_NAME");
        Object info = request.get("ACTION_INFO");
        // The plain form carries ACTION_INFO as an object; else it is encoded with the key version.
        String key = info instanceof JSONObject ? null
                : padKey(request.getJSONObject("ACTION_INVOKER").optString("VER"));
        JSONObject in = key == null ? (JSONObject) info : new JSONObject(Codec.decode((String) info, key));
        System.out.println("<- " + action + " " + in);
        JSONObject reply = new JSONObject();
        try {
            JSONObject out = act(action, in);
            reply.put("ACTION_RETURN_CODE", "000000");
            reply.put("ACTION_RETURN_MESSAGE", "成功");
            reply.put("ACTION_INFO", key == null ? out : Codec.encode(out.toString(), key));
        } catch (Refusal r) {
            reply.put("ACTION_RETURN_CODE", r.code);
            reply.put("ACTION_RETURN_MESSAGE", r.getMessage());
        }
        System.out.println("-> " + reply.optString("ACTION_RETURN_CODE") + " " + reply.optString("ACTION_RETURN_MESSAGE"));
        return reply;
    }

    /** The key version as the wallet pads it: left with 0 to 4 digits. */
    static String padKey(String ver) {
        StringBuilder key = new StringBuilder(ver);
        while (key.length() < 4) {
            key.insert(0, '0');
        }
        return key.toString();
    }

    private JSONObject act(String action, JSONObject in) throws JSONException, Refusal {
        User user = users.computeIfAbsent(in.optString("USER_ID"), id -> new User());
        JSONObject out = new JSONObject();
        switch (action) {
            case "QUERY_CARD_LIST":
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> card : user.cards.entrySet()) {
                    list.put(new JSONObject().put("CARD_NO", card.getKey()).put("CARD_NAME", card.getValue())
                            .put("LAST_USE", card.getKey().equals(user.lastUse) ? "1" : "0"));
                }
                return out.put("HAVE_PASSWORD", user.passwordMd5 == null ? "0" : "1").put("CARD_LIST", list);
            case "GET_VERIFY_CODE":
                String tel = in.optString("TEL");
                if (tel.isEmpty()) {
                    throw new Refusal("100010", "手机号为空");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(tel, code);
                System.out.println("SMS to " + tel + ": verification code " + code);
                return out.put("TEL", tel);
            case "AUTH_REAL_NAME":
                String cardNo = in.optString("CARD_NO");
                if (!in.optString("VERIFY_CODE").equals(smsCodes.get(in.optString("TEL")))) {
                    throw new Refusal("100011", "验证码错误");
                }
                if (cardNo.isEmpty() || in.optString("NAME").isEmpty() || in.optString("CERT_NO").isEmpty()) {
                    throw new Refusal("100012", "实名信息不完整");
                }
                smsCodes.remove(in.optString("TEL"));
                user.cards.put(cardNo, "银行卡");
                return out.put("CARD_NO", cardNo);
            case "SET_PAY_PASSWORD":
                user.passwordMd5 = in.getString("PASSWORD");
                return out;
            case "UPDATE_PAY_PASSWORD":
                checkPassword(user, in.optString("OLD_PASSWORD"));
                user.passwordMd5 = in.getString("NEW_PASSWORD");
                return out;
            case "PAY":
                checkPassword(user, in.optString("PASSWORD"));
                String paidCard = in.optString("CARD_NO");
                if (!user.cards.containsKey(paidCard)) {
                    throw new Refusal("100013", "银行卡未绑定");
                }
                user.lastUse = paidCard;
                System.out.println("PAID order " + in.optString("ORDER_ID") + " of mall " + in.optString("MALL_ID")
                        + ": " + in.optString("PAY_MONEY") + " fen by user " + in.optString("USER_ID")
                        + " with card " + paidCard);
                return out.put("ORDER_ID", in.optString("ORDER_ID")).put("PAY_MONEY", in.optString("PAY_MONEY"));
            default:
                throw new Refusal("100001", "未知交易 " + action);
        }
    }

    private static void checkPassword(User user, String md5) throws Refusal {
        if (user.passwordMd5 == null) {
            throw new Refusal("100038", "未设置支付密码");
        }
        if (!user.passwordMd5.equals(md5)) {
            throw new Refusal(PASSWORD_ERROR, "支付密码错误");
        }
    }

    /** Keeps the file part of a multipart log upload and prints its fields and zip entries. */
    private String upload(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        StringBuilder fields = new StringBuilder();
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] value = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=\"")) {
                UPLOAD_DIR.mkdirs();
                File zip = new File(UPLOAD_DIR, System.currentTimeMillis() + "-" + name + ".zip");
                Files.write(zip.toPath(), value);
                fields.append(name).append('=').append(zip.getPath()).append(" [");
                try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(value))) {
                    for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                        fields.append(' ').append(entry.getName());
                    }
                }
                fields.append(" ] ");
            } else {
                fields.append(name).append('=').append(new String(value, StandardCharsets.UTF_8)).append(' ');
            }
        }
        System.out.println("UPLOAD " + fields.toString().trim());
        return "{\"ACTION_RETURN_CODE\":\"000000\"}";
    }

    /**
     * ACTION_INFO as the wallet's EncodeUtils (type -1) and its native library code it: UTF-8,
     * hex, padded with 80 00.. to whole 8 bytes, XOR with the key, upper-case hex.
     */
    static class Codec {
        static String encode(String text, String key) {
            StringBuilder hex = new StringBuilder(hex(text.getBytes(StandardCharsets.UTF_8))).append("80");
            while (hex.length() % 16 != 0) {
                hex.append("00");
            }
            return hex(xor(hex.toString().getBytes(StandardCharsets.US_ASCII), key));
        }

        static String decode(String data, String key) {
            String hex = new String(xor(unhex(data), key), StandardCharsets.US_ASCII);
            int end = hex.length();
            while (end >= 2 && hex.startsWith("00", end - 2)) {
                end -= 2;
            }
            return new String(unhex(hex.substring(0, end - 2)), StandardCharsets.UTF_8); // drops the 80
        }

        private static byte[] xor(byte[] data, String key) {
            byte[] k = key.getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= k[i % k.length];
            }
            return data;
        }

        private static String hex(byte[] bytes) {
            StringBuilder out = new StringBuilder();
            for (byte b : bytes) {
                out.append(String.format("%02X", b & 0xff));
            }
            return out.toString();
        }

        private static byte[] unhex(String hex) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i + 1 < hex.length(); i += 2) {
                out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return out.toByteArray();
        }
    }
}
