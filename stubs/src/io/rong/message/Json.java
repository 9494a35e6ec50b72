// Part of the RongCloud stand-in: JSON bytes for the built-in message types' encode() and decoding constructors.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class Json {
    static byte[] encode(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2)
                if (keyValues[i + 1] != null) o.put((String) keyValues[i], keyValues[i + 1] instanceof Uri ? keyValues[i + 1].toString() : keyValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    static JSONObject decode(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Uri uri(JSONObject o, String key) {
        return o.has(key) ? Uri.parse(o.optString(key)) : null;
    }
}
