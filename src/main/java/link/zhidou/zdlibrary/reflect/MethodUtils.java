package link.zhidou.zdlibrary.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods found by name and by the runtime types of the arguments.
 */
public final class MethodUtils {

    private MethodUtils() {
    }

    /**
     * Calls the static method methodName of cls whose parameters accept args (a subclass instance
     * fits a parameter of its superclass; a null fits any object parameter).
     */
    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(cls, methodName, true, args);
        return method.invoke(null, args);
    }

    /**
     * Calls the instance method methodName of target whose parameters accept args.
     */
    public static Object invokeMethod(Object target, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(target.getClass(), methodName, false, args);
        return method.invoke(target, args);
    }

    private static Method findMethod(Class<?> cls, String methodName, boolean isStatic, Object... args)
            throws NoSuchMethodException {
        Object[] actual = args == null ? new Object[0] : args;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(methodName) || Modifier.isStatic(m.getModifiers()) != isStatic) {
                    continue;
                }
                if (accepts(m.getParameterTypes(), actual)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = MemberUtils.wrap(types[i]);
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
