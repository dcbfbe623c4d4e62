package jalvino;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The request layer's helpers: signing, JSON reading and long log lines. */
public class UiUtils {
    private static final Gson GSON = new Gson();

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The md5 of the parameters sorted by name, as "k=v" joined by "&"; null values are left out. */
    public static String signMap(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(StringUtils.toUtf8Bytes(sb.toString()));
    }

    /** The parameters as strings, plus "sign": the signMap of the parameters and the headers together. */
    public static Map<String, String> buildSignedParams(Map<String, Object> params, Map<String, String> headers) {
        Map<String, String> signed = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                signed.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Map<String, Object> all = new HashMap<>(headers);
        all.putAll(signed);
        signed.put("sign", signMap(all));
        return signed;
    }

    public static void logLong(String tag, String msg) {
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }

    /** The object that the JSON text holds, or null when it does not parse as that type. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** For each of the keys that the JSON object has at its top: the value's text (a string's own text). */
    public static HashMap<String, String> parseJsonFields(String json, String[] keys) {
        HashMap<String, String> fields = new HashMap<>();
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            for (String key : keys) {
                JsonElement value = object.get(key);
                if (value != null) {
                    fields.put(key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } catch (Exception e) {
            // not JSON: no fields
        }
        return fields;
    }
}
