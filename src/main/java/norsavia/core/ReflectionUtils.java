package norsavia.core;

import java.lang.reflect.Method;

/**
 * Calls methods by name.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** A static method of the named class. */
    public static Object invoke(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /** A method of the object, with one argument; null when it has none such. */
    public static Object invoke(Object target, String methodName, Class<?>[] types, Object arg) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(target, arg);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
