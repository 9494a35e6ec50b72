/*
 * A Gson type adapter that reads a JSON boolean, number, string or null into a Boolean, and writes
 * a Boolean back as a JSON boolean or null. read picks a branch from the peeked token, and string
 * tokens go through parseBoolean.
 */
package com.dalmera.project.ui.adapter;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    /**
     * A null or empty string gives false, and so do "false" in any case and exactly "0". Any other
     * non-empty text is true, so "yes", "00" and "FALSE " (with a trailing space) all give true.
     */
    public static boolean parseBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        if (value.equalsIgnoreCase("true") || (!value.equalsIgnoreCase("false") && !value.equals("0"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            case NUMBER:
                // Any non-zero integer is true, so 2 gives true and 0 gives false. nextInt throws
                // when the literal can't be held exactly as an int, for example 1.5.
                return in.nextInt() != 0;

            case STRING:
                return parseBoolean(in.nextString());

            // Arrays, objects and property names end parsing with a JsonParseException.
            default:
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + peek);

        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // A null Boolean is written as JSON null, so null round-trips through read and write.
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

}
