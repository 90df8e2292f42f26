/*
 * Checks under Robolectric that the view bindings of three packages inflate their layouts with a
 * themed inflater. bindingClasses scans the class-path directories of each package for top-level
 * classes ending in Binding that implement ViewBinding. The first test calls each one's static
 * inflate(LayoutInflater) reflectively and gathers every inflation error and null view field into
 * one list, so a single run reports every broken layout. The other two tests cover an included
 * layout reached through a nested binding, and the message bind gives for a missing view.
 */
package link.zhidou.free.talk.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.zhidou.free.talk.R;
import link.zhidou.video.call.databinding.CallsActivityCallBinding;

/**
 * Every view binding that is built inflates its layout: bind() finds each id with the class its
 * field names, and each public field is set.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /**
     * Only directories of these packages are scanned; bindings packed inside jars are never found.
     */
    private static final String[] PACKAGES = {
            "link.zhidou.free.talk.databinding",
            "link.zhidou.video.call.databinding",
            "link.zhidou.app.appbase.databinding",
    };

    /**
     * Layouts that resolve theme attributes need a theme, so the application context is wrapped in
     * R.style.AppTheme.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void everyBuiltBindingInflatesItsLayout() throws Exception {
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (Class<?> binding : bindingClasses()) {
            try {
                Method inflate = binding.getMethod("inflate", LayoutInflater.class);
                // The receiver is null because inflate is static; an exception thrown inside it
                // arrives wrapped in InvocationTargetException and is recorded with its cause.
                ViewBinding vb = (ViewBinding) inflate.invoke(null, inflater);
                assertNotNull(vb.getRoot());
                for (Field f : binding.getFields()) {
                    // getFields returns public fields, inherited ones included; each null view is
                    // recorded rather than failing at once, so one broken binding doesn't hide the
                    // rest.
                    if (!Modifier.isStatic(f.getModifiers()) && f.get(vb) == null) {
                        failures.add(binding.getSimpleName() + "." + f.getName() + " is null");
                    }
                }
                // Counts only bindings that inflated without an exception.
                checked++;
            } catch (InvocationTargetException e) {
                failures.add(binding.getSimpleName() + ": " + e.getCause());
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        // If the scan found nothing, failures would be empty and the first assertion would pass,
        // so this floor on the count catches a scan that quietly misses classes.
        assertTrue("found only " + checked + " bindings", checked >= 76);
    }

    @Test
    public void callScreenBindingReachesTheIncludedTopBarAndAttaches() {
        FrameLayout parent = new FrameLayout(inflater.getContext());
        // With attachToParent true, the inflated root is added to parent, which the next two
        // assertions check.
        CallsActivityCallBinding binding = CallsActivityCallBinding.inflate(inflater, parent, true);
        assertEquals(1, parent.getChildCount());
        assertEquals(binding.getRoot(), parent.getChildAt(0));
        // top is the nested binding of the included layout; its ids come from the video call
        // module's R.
        assertEquals(link.zhidou.video.call.R.id.ivBack, binding.top.ivBack.getId());
        assertTrue(binding.top.getRoot().findViewById(link.zhidou.video.call.R.id.tv_title)
                == binding.top.tvTitle);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        // An empty FrameLayout holds none of the layout's ids, so bind cannot find its first view.
        View lone = new FrameLayout(inflater.getContext());
        try {
            ActivityAboutBinding.bind(lone);
            fail("bind accepted a layout without its views");
        } catch (NullPointerException e) {
            // The message ends with the resource name of the id whose lookup failed first, here
            // clyt_agreement.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/clyt_agreement"));
        }
    }

    /** The binding classes compiled into the build, found beside this test's own package. */
    private static List<Class<?>> bindingClasses() throws Exception {
        List<Class<?>> result = new ArrayList<>();
        ClassLoader loader = BindingLayoutsTest.class.getClassLoader();
        for (String pkg : PACKAGES) {
            String path = pkg.replace('.', '/');
            java.util.Enumeration<URL> dirs = loader.getResources(path);
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                // Only file: URLs are directories that File can list; jar: and other URLs are
                // skipped.
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                String[] names = new File(url.toURI()).list();
                // File.list returns null when the path is not a readable directory, so that case
                // counts as no names.
                for (String name : names == null ? new String[0] : names) {
                    // Names containing $ are nested classes and are skipped.
                    if (name.endsWith("Binding.class") && !name.contains("$")) {
                        // initialize is false, so loading a class runs none of its static
                        // initialisers.
                        Class<?> c = Class.forName(pkg + "." + name.replace(".class", ""), false, loader);
                        // The same package can sit in several class-path directories, so a class
                        // already found is not added twice.
                        if (ViewBinding.class.isAssignableFrom(c) && !result.contains(c)) {
                            result.add(c);
                        }
                    }
                }
            }
        }
        return result;
    }
}
