/*
 * Wraps Gson's normal adapter for any type it is asked to create, so that a JSON object arriving
 * inside a "data" or "error" envelope is unwrapped before it becomes the target type. Reading
 * parses the input into a tree, picks the inner element, then hands it to the delegate. Writing
 * goes straight to the delegate with no envelope added.
 */
package gardabex.build.withfriends.data.api.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the returned adapter does not call back into
        // this wrapper.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        // nullSafe reads a JSON null as null and writes a null value as null without reaching this
        // wrapper.
        return new TypeAdapter<T>() {
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                // Unwrap the "data" (or else "error") envelope before delegating
                if (tree.isJsonObject()) {
                    JsonObject jsonObject = tree.getAsJsonObject();
                    boolean hasData = jsonObject.has("data");
                    boolean hasError = jsonObject.has("error");

                    // "data" wins when both keys exist: {"data":{..},"error":{..}} yields the data
                    // object. An object with neither key, and any non-object tree, is passed on
                    // whole.
                    if (hasData)
                        tree = jsonObject.get("data");
                    else if (hasError)
                        tree = jsonObject.get("error");
                }

                return delegate.fromJsonTree(tree);
            }
        }.nullSafe();
    }
}
