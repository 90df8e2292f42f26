/*
 * String array helpers that treat a null outer array and null inner arrays as empty.
 */
package link.zhidou.zdlibrary.arrays;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArrayUtil {

    /**
     * All the arrays in one, in order, each value once: combineList({"a", "b"}, {"b", "c"}) gives
     * {"a", "b", "c"}.
     */
    public static String[] combineList(String[]... arrays) {
        // LinkedHashSet drops repeats but keeps first-seen order, so a value found in an earlier
        // array keeps its earlier position.
        Set<String> all = new LinkedHashSet<>();
        if (arrays != null) {
            for (String[] array : arrays) {
                if (array != null) all.addAll(Arrays.asList(array));
            }
        }
        return all.toArray(new String[0]);
    }

    /**
     * True when every value of items is in array; an empty or null items gives true, a null array
     * with items gives false.
     */
    public static boolean containsAll(String[] array, String... items) {
        if (items == null || items.length == 0) return true;
        if (array == null) return false;
        // List.containsAll compares with equals, so a value repeated in items needs only one match
        // in array, and a null item matches a null element.
        return Arrays.asList(array).containsAll(Arrays.asList(items));
    }
}
