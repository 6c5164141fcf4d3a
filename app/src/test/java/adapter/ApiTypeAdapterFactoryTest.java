/*
 * Checks that a Gson built with ApiTypeAdapterFactory reads loose server JSON by each field's
 * declared Java type rather than by the JSON token it finds. One small model covers the field
 * kinds involved: numbers, booleans, strings, a nested object and a list.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.List;

/**
 * The server writes numbers as text, booleans as 0/1 and "nothing" as "", false or []: the models
 * read these as values instead of failing the whole answer.
 */
public class ApiTypeAdapterFactoryTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ApiTypeAdapterFactory()).create();

    /**
     * One field per kind the factory must cope with: a primitive int, a boxed Integer, a primitive
     * boolean, a String, a nested object of the same type and a list.
     */
    static class Item {
        int count;
        Integer price;
        boolean top;
        String title;
        Item child;
        List<String> tags;
    }

    @Test
    public void looseServerValuesAreReadByTheFieldsType() {
        // Text "12" becomes 12, "" leaves the boxed price null, "1" reads as true, the number 3
        // becomes the text "3", an empty array in an object field gives null, and an object keyed
        // "0" and "1" is read as the list [a, b].
        Item item = gson.fromJson("{\"count\":\"12\",\"price\":\"\",\"top\":\"1\",\"title\":3,"
                + "\"child\":[],\"tags\":{\"0\":\"a\",\"1\":\"b\"}}", Item.class);
        assertEquals(12, item.count);
        assertNull(item.price);
        assertTrue(item.top);
        assertEquals("3", item.title);
        assertNull(item.child);
        assertEquals(List.of("a", "b"), item.tags);

        // Empty markers on primitives leave their defaults, 0 and false; "" and false give null
        // for the object and the list; an object in a String field is kept as its JSON text.
        Item empty = gson.fromJson("{\"count\":\"\",\"top\":0,\"child\":\"\",\"tags\":false,\"title\":{\"x\":1}}", Item.class);
        assertEquals(0, empty.count);
        assertEquals(false, empty.top);
        assertNull(empty.child);
        assertNull(empty.tags);
        assertEquals("{\"x\":1}", empty.title);
    }
}
