// Stand-in for the app's server (HttpUrlUtils.HOST), helper part: request parsing (query, form,
// RSA body, multipart), RSA decryption, Qiniu-style upload tokens and etags, placeholder PNGs.
package com.renrevo.haipa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class ServerIo {

    private ServerIo() {
    }

    /** One parsed request: method, path without the service prefix, merged parameters, session user. */
    static final class Req {
        String method;
        String path;
        String rawPath;
        String query;
        String contentType = "";
        byte[] body = new byte[0];
        final Map<String, String> p = new LinkedHashMap<>();
        String token;
        int uid;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return p.containsKey(key) && !s(key).isEmpty() && !"null".equals(s(key));
        }

        int i(String key) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    /** Reads the exchange into a Req; RSA bodies are decrypted with the server's private key. */
    static Req read(HttpExchange ex, PrivateKey key) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.rawPath = ex.getRequestURI().getRawPath();
        r.query = ex.getRequestURI().getRawQuery();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        r.body = ex.getRequestBody().readAllBytes();
        parseQuery(r.query, r.p, true);
        String lowType = r.contentType.toLowerCase();
        if (r.body.length > 0 && !lowType.startsWith("multipart/") && !r.rawPath.startsWith(AppServer.UPLOAD_PATH)
                && !r.rawPath.matches("/(mkblk|bput|mkfile)/.*")) {
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (lowType.contains("x-www-form-urlencoded")) {
                parseQuery(text, r.p, false);
            } else if (text.startsWith("{")) {
                putJson(text, r.p);
            } else {
                String json = rsaDecrypt(text, key);
                if (json != null) {
                    putJson(json, r.p);
                }
            }
        }
        // Session: Cookie "token=<value>" (any cookie order) or the "token" header the GET helper adds.
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : cookie.split(";")) {
                String kv = part.trim();
                if (kv.startsWith(AppServer.COOKIE_NAME + "=")) {
                    r.token = kv.substring(AppServer.COOKIE_NAME.length() + 1);
                }
            }
        }
        if (r.token == null) {
            r.token = ex.getRequestHeaders().getFirst("token");
        }
        return r;
    }

    static void parseQuery(String q, Map<String, String> out, boolean keepPlus) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k, keepPlus), decode(v, keepPlus));
        }
    }

    private static String decode(String s, boolean keepPlus) {
        try {
            return URLDecoder.decode(keepPlus ? s.replace("+", "%2B") : s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void putJson(String json, Map<String, String> out) {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (!e.isJsonObject()) {
                return;
            }
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (v == null || v.isJsonNull()) {
                    continue;
                }
                out.put(m.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException ignored) {
            // not JSON: no parameters
        }
    }

    /** Base64 of concatenated 128-byte RSA/ECB/PKCS1 blocks → the plain text, or null. */
    static String rsaDecrypt(String base64, PrivateKey key) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64.trim());
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += 128) {
                out.write(cipher.doFinal(data, off, Math.min(128, data.length - off)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- multipart (Qiniu form upload) ----

    /** Multipart fields: text parts as strings, the file part's bytes under "file" in files. */
    static void parseMultipart(Req r, Map<String, String> fields, Map<String, byte[]> files) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = r.contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            String name = headerParam(headers, "name");
            if (name != null) {
                if (headerParam(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.startsWith(param + "=")) {
                    String v = t.substring(param.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- Qiniu token / etag ----

    static String urlB64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    static String hmacSha1(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return urlB64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Upload token in Qiniu's form: accessKey:sign:base64(policy{scope,deadline}). */
    static String upToken(String ak, String sk, String bucket, long deadline) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", deadline);
        String encoded = urlB64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ak + ":" + hmacSha1(sk, encoded) + ":" + encoded;
    }

    /** True when the token was signed with sk and its deadline has not passed. */
    static boolean checkUpToken(String token, String ak, String sk) {
        if (token == null) {
            return false;
        }
        String[] parts = token.trim().split(":");
        // The token's scope is never read, so this stub accepts a token issued for any bucket,
        // whereas Qiniu rejects an upload whose target bucket does not match the scope in the
        // token. Only the access key, the HMAC-SHA1 signature over the encoded policy and the
        // deadline are checked here.
        if (parts.length != 3 || !parts[0].equals(ak) || !parts[1].equals(hmacSha1(sk, parts[2]))) {
            return false;
        }
        try {
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Qiniu-style etag: 0x16+sha1 for one 4 MB block, 0x96+sha1(block sha1s) for more. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            if (data.length <= block) {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
                return urlB64(concat(new byte[]{0x16}, sha));
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(data, off, Math.min(block, data.length - off));
                all.write(md.digest());
            }
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(all.toByteArray());
            return urlB64(concat(new byte[]{(byte) 0x96}, sha));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long crc32(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Content type from the first bytes (png, jpeg, gif, mp4, webp), else octet-stream. */
    static String sniff(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        if (d.length > 12 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return "image/webp";
        }
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /** Image size of a PNG/JPEG/GIF, or null. */
    static int[] imageSize(byte[] d) {
        String type = sniff(d);
        if (type.equals("image/png") && d.length > 24) {
            return new int[]{be32(d, 16), be32(d, 20)};
        }
        if (type.equals("image/gif") && d.length > 10) {
            return new int[]{(d[6] & 0xff) | (d[7] & 0xff) << 8, (d[8] & 0xff) | (d[9] & 0xff) << 8};
        }
        if (type.equals("image/jpeg")) {
            int i = 2;
            while (i + 9 < d.length) {
                if ((d[i] & 0xff) != 0xFF) {
                    return null;
                }
                int marker = d[i + 1] & 0xff;
                int len = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xC3) {
                    return new int[]{(d[i + 7] & 0xff) << 8 | (d[i + 8] & 0xff), (d[i + 5] & 0xff) << 8 | (d[i + 6] & 0xff)};
                }
                i += 2 + len;
            }
        }
        return null;
    }

    private static int be32(byte[] d, int o) {
        return (d[o] & 0xff) << 24 | (d[o + 1] & 0xff) << 16 | (d[o + 2] & 0xff) << 8 | (d[o + 3] & 0xff);
    }

    /** A w×h PNG of one solid colour (the placeholder for seed images). */
    static byte[] solidPng(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
