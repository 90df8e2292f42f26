package app.compat;

import db.e_2;

import fb.l0;
import fb.r1_2;

import ia.o_2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import va.l_2;

import ze.d_2;

/**
 * Routes suppressed-exception handling to Throwable's own methods or to the base class, depending
 * on the Android SDK level read once at class load.
 */
public class SuppressionCompat extends l_2 {

    // An unknown SDK level (not running on Android) counts as supported.
    private final boolean isAtLeastSdk(int keyInt) {
        Integer key = ReflectSdkVersion.sdkInt;
        return key == null || key >= keyInt;
    }

    @Override
    public void a(@d_2 Throwable cause, @d_2 Throwable exception) {
        l0.p(cause, "cause");
        l0.p(exception, "exception");

        // addSuppressed is used only from level 19 up; below that the base implementation handles
        // it.
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception);
        } else {
            super.a(cause, exception);
        }
    }

    @d_2
    @Override
    public List<Throwable> d(@d_2 Throwable exception) throws IllegalAccessException, InvocationTargetException {
        l0.p(exception, "exception");
        // Same level 19 cut-off as in a(), so adding and reading suppressed exceptions use the
        // same path.
        if (isAtLeastSdk(19)) {
            Throwable[] throwables = exception.getSuppressed();
            l0.o(throwables, "exception.suppressed");
            return o_2.t(throwables);
        }
        return super.d(exception);
    }

    @r1_2("SMAP\nJDK7PlatformImplementations.kt\nKotlin\n*S Kotlin\n*F\n+ 1 JDK7PlatformImplementations.kt\nkotlin/internal/jdk7/JDK7PlatformImplementations$ReflectSdkVersion\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,38:1\n1#2:39\n*E\n")
    public static final class ReflectSdkVersion {
        @d_2
        public static final ReflectSdkVersion INSTANCE = new ReflectSdkVersion();

        @ze.e_2
        @e_2
        public static final Integer sdkInt;

        static {
            Object objectOrNull;
            try {
                // Reflection means this runs without the Android classes present; any failure,
                // including a missing class, leaves the value null.
                Field field = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                objectOrNull = field.get(null);
            } catch (Throwable x) {
                objectOrNull = null;
            }
            if (objectOrNull instanceof Integer) {
                Integer num = (Integer) objectOrNull;
                objectOrNull = num;
            } else {
                objectOrNull = null;
            }
            Integer num2 = (Integer) objectOrNull;
            int intValue = 0;
            if (num2 != null) {
                intValue = num2.intValue();
            }
            // Only a positive Integer is kept; zero, negatives or a non-Integer field become null
            // and count as an unknown level.
            sdkInt = intValue > 0 ? num2 : null;
        }
    }
}
