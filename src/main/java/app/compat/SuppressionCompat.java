/*
 * Decides at runtime whether the platform supports native suppressed exceptions, and routes
 * addSuppressed and getSuppressed to match. ReflectSdkVersion reads the Android SDK level once, in
 * its static initializer, and isAtLeastSdk compares that level against 19. When the check passes,
 * both overridden methods call Throwable's own methods; otherwise they fall back to the
 * PlatformImplementations superclass. Off Android the SDK level is null, so the native path is
 * taken.
 */
package app.compat;

import kotlin.jvm.JvmField;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;

import kotlin.collections.ArraysKt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import kotlin.internal.PlatformImplementations;

import org.jetbrains.annotations.NotNull;

public class SuppressionCompat extends PlatformImplementations {

    // An unknown SDK level (not running on Android) counts as supported.
    private final boolean isAtLeastSdk(int keyInt) {
        Integer key = ReflectSdkVersion.sdkInt;
        return key == null || key >= keyInt;
    }

    @Override
    public void addSuppressed(@NotNull Throwable cause, @NotNull Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    @NotNull
    @Override
    public List<Throwable> getSuppressed(@NotNull Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAtLeastSdk(19)) {
            Throwable[] throwables = exception.getSuppressed();
            Intrinsics.checkNotNullExpressionValue(throwables, "exception.suppressed");
            // Wraps the array returned by Throwable.getSuppressed as a List.
            return ArraysKt.asList(throwables);
        }
        return super.getSuppressed(exception);
    }

    @SourceDebugExtension("SMAP\nJDK7PlatformImplementations.kt\nKotlin\n*S Kotlin\n*F\n+ 1 JDK7PlatformImplementations.kt\nkotlin/internal/jdk7/JDK7PlatformImplementations$ReflectSdkVersion\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,38:1\n1#2:39\n*E\n")
    public static final class ReflectSdkVersion {
        @NotNull
        public static final ReflectSdkVersion INSTANCE = new ReflectSdkVersion();

        @org.jetbrains.annotations.Nullable
        @JvmField
        public static final Integer sdkInt;

        static {
            Object objectOrNull;
            try {
                // Any failure here, such as the class being absent outside Android, is caught and
                // leaves the value null.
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
            // A missing, non-Integer, zero or negative value all end as null, which isAtLeastSdk
            // treats as supported.
            sdkInt = intValue > 0 ? num2 : null;
        }
    }
}
