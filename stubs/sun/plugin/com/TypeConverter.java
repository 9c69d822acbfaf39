/*
 * Stand-in for sun.plugin.com.TypeConverter from Oracle's Windows-only browser plug-in jar, which no
 * registry serves. Only the method the parameter start calls: it turns the text of a key=value
 * parameter into the type of the Config field it sets.
 */
package sun.plugin.com;

public class TypeConverter {

    public static Object convertObject(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value.trim());
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(value.trim());
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(value.trim());
        }
        return value;
    }
}
