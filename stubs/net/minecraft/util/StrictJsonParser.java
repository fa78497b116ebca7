// Stand-in: parses JSON strictly (no comments, unquoted names or trailing data).
package net.minecraft.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

public final class StrictJsonParser {
    private StrictJsonParser() {
    }

    public static JsonElement parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        json.setLenient(false);
        JsonElement element = new Gson().getAdapter(JsonElement.class).read(json);
        if (json.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("trailing data");
        return element;
    }
}
