package link.zhidou.zdlibrary.reflect;

import java.lang.reflect.Field;

/** Reads and writes fields, hidden ones included, by name through reflection. */
public class MemberUtils {

    /** The field's value (a static field when target is a Class); null when it is not found. */
    public static Object get(Object target, String name) {
        Field field = find(target, name);
        if (field == null) return null;
        try {
            return field.get(target instanceof Class ? null : target);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Sets the field; false when it is not found or cannot take the value. */
    public static boolean set(Object target, String name, Object value) {
        Field field = find(target, name);
        if (field == null) return false;
        try {
            field.set(target instanceof Class ? null : target, value);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The field of that name on the class or its superclasses, made accessible. */
    private static Field find(Object target, String name) {
        if (target == null || name == null) return null;
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
