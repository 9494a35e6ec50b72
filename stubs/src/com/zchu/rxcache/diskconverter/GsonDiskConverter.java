// Stand-in for RxCache GsonDiskConverter: cached values as UTF-8 JSON.
package com.zchu.rxcache.diskconverter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonDiskConverter implements IDiskConverter {
    private final Gson gson = new Gson();

    /** The stored value, or null when the stream holds no valid JSON for the type. */
    @Override
    public <T> T load(InputStream source, Type type) {
        try {
            return gson.fromJson(new InputStreamReader(source, StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public boolean writer(OutputStream sink, Object data) {
        try {
            Writer writer = new OutputStreamWriter(sink, StandardCharsets.UTF_8);
            gson.toJson(data, writer);
            writer.flush();
            return true;
        } catch (IOException | JsonParseException e) {
            return false;
        }
    }
}
