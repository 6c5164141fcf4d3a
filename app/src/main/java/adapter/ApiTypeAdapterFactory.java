/*
 * Wraps Gson's normal adapter for almost every type. Reading loads one JSON value into a tree,
 * reshapes it to suit the kind of the target type, and only then lets the normal adapter convert
 * it; writing passes straight through. create picks the kind once per type with kindOf. adapt then
 * dispatches on that kind to number, bool, the string rule, the collection rule (which uses
 * isIndex) or the object rule.
 */
package adapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/**
 * 接口数据的宽松解析。服务器常把数字写成字符串，用 0/1 表示布尔值，用 ""、false 或空数组表示“没有”；
 * 按字段类型把这些写法读成合理的值，而不是让整个解析抛出异常：
 * <ul>
 * <li>数字字段：数字字符串按数字读；""、非数字文字、布尔值、对象或数组读作 null（基本类型字段保持默认值）</li>
 * <li>布尔字段：1/0、"1"/"0"、"true"/"false" 都可；其他读作 null</li>
 * <li>字符串字段：数字与布尔值按文字读；对象或数组读作其 JSON 文本</li>
 * <li>对象、Map 字段：文字、数字、布尔值或数组读作 null；集合与数组字段：以数字为键的对象读作其值的数组，
 * 文字、数字或布尔值读作 null</li>
 * </ul>
 * JsonElement 类型原样解析。
 */
public class ApiTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        // Returning null makes Gson pass over this factory for the type, so JsonElement trees,
        // enums and chars are read by whichever adapter Gson would otherwise pick, with no
        // reshaping.
        if (JsonElement.class.isAssignableFrom(raw) || raw.isEnum() || raw == Character.class || raw == char.class) {
            return null;
        }
        // getDelegateAdapter looks past this factory, so the wrapper never gets itself back as the
        // delegate and cannot recurse without end.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final Kind kind = kindOf(raw);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // Parsing into a tree always consumes exactly one JSON value, whatever its shape,
                // so the stream stays aligned even when adapt throws that value away.
                JsonElement element = JsonParser.parseReader(in);
                JsonElement adapted = adapt(kind, element);
                if (adapted == null || adapted.isJsonNull()) {
                    return null;
                }
                return delegate.fromJsonTree(adapted);
            }
        };
    }

    private enum Kind {NUMBER, BOOLEAN, STRING, COLLECTION, OBJECT}

    private static Kind kindOf(Class<?> raw) {
        // The checks run in order and the first match wins. boolean.class counts as primitive, so
        // it must be caught before the primitive test. int and Integer give NUMBER, String[] and
        // List give COLLECTION, and a Map, which is not a Collection, falls through to OBJECT.
        if (raw == String.class || raw == CharSequence.class) {
            return Kind.STRING;
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if ((raw.isPrimitive() && raw != void.class) || Number.class.isAssignableFrom(raw)) {
            return Kind.NUMBER;
        }
        if (raw.isArray() || Collection.class.isAssignableFrom(raw)) {
            return Kind.COLLECTION;
        }
        return Kind.OBJECT;
    }

    /**
     * @return 适合字段类型的 JSON 值；null 表示该字段读作 null
     */
    private static JsonElement adapt(Kind kind, JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        switch (kind) {
            case NUMBER:
                return number(element);
            case BOOLEAN:
                return bool(element);
            case STRING:
                // The number 12 becomes "12" and true becomes "true"; an object such as {"a":1} is
                // kept as its JSON text through toString.
                return element.isJsonPrimitive() ? new JsonPrimitive(element.getAsString())
                        : new JsonPrimitive(element.toString());
            case COLLECTION:
                if (element.isJsonArray()) {
                    return element;
                }
                if (element.isJsonObject()) {
                    JsonArray values = new JsonArray();
                    // Values are taken in the object's entry order, not sorted by key, so
                    // {"1":"b","0":"a"} gives ["b","a"]. An empty object gives an empty array, and
                    // a single non-digit key makes the whole field null.
                    for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                        if (!isIndex(entry.getKey())) {
                            return null;
                        }
                        values.add(entry.getValue());
                    }
                    return values;
                }
                return null;
            case OBJECT:
            default:
                return element.isJsonObject() ? element : null;
        }
    }

    private static JsonElement number(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive;
        }
        if (primitive.isString()) {
            // Blanks are trimmed first. BigDecimal accepts "-2.5", "+3" or "1e3", while "abc" or
            // "0x10" throw and read as null. A JSON boolean is neither number nor string, so it
            // reaches the last return and reads as null.
            String text = primitive.getAsString().trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return new JsonPrimitive(new BigDecimal(text));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static JsonElement bool(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive;
        }
        if (primitive.isNumber()) {
            // Any nonzero value is true: 2 and -1 give true, 0.0 gives false.
            return new JsonPrimitive(primitive.getAsDouble() != 0d);
        }
        String text = primitive.getAsString().trim();
        // Strings are matched as text, not parsed. " 1 " is true after trimming, but "2" matches
        // nothing and reads as null, while a blank string reads as false.
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            return new JsonPrimitive(true);
        }
        if (text.isEmpty() || "0".equals(text) || "false".equalsIgnoreCase(text)) {
            return new JsonPrimitive(false);
        }
        return null;
    }

    private static boolean isIndex(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits. A sign or a decimal point
            // fails, so "-1" is not an index.
            if (!Character.isDigit(key.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
