/*
 * Inflates each listed binding class by reflection inside one themed activity, then checks that
 * the root and every public instance field come back non-null. Each class is tried first through
 * the three-argument inflate(inflater, parent, attachToParent). When that method is absent, the
 * catch falls back to the two-argument form, treating the class as a merge layout. A binding with
 * no instance fields at all also fails, so a class cannot pass without checking at least one view.
 */
package link.zhidou.zdwidget.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import link.zhidou.zdwidget.R;

/** Every zdwidget binding inflates from its layout: a missing id or a wrong view class fails. */
@RunWith(RobolectricTestRunner.class)
public class ZdwidgetBindingsInflateTest {

    /**
     * Only the classes in this array are checked, so a new zdwidget layout is covered only once
     * its binding is added here.
     */
    private static final Class<?>[] BINDINGS = {
            ZdwidgetActionbarCommonActionBarBinding.class,
            ZdwidgetActionbarCommonLanguageActionBarBinding.class,
            ZdwidgetContactUsLayoutBinding.class,
            ZdwidgetInputSimpleEnSoftInputBinding.class,
            ZdwidgetListitemSimpleImageTextItemBinding.class,
            ZdwidgetPopupDialogSimpleEditBinding.class,
            ZdwidgetPopupDialogSimpleImageTextBinding.class,
            ZdwidgetPopupDialogSimpleListBinding.class,
            ZdwidgetPopupDialogSimpleListItemBinding.class,
            ZdwidgetPopupDialogSimpleMsgBinding.class,
            ZdwidgetPopupGuideDialogBinding.class,
            ZdwidgetPopupItemOptListPopupBinding.class,
            ZdwidgetPopupItemOptListPopupItemBinding.class,
            ZdwidgetPopupItemOptPopupBinding.class,
            ZdwidgetPopupSimpleListDropDownBinding.class,
            ZdwidgetPopupSimpleListDropDownItemBinding.class,
            ZdwidgetStatusbarBatteryBinding.class,
            ZdwidgetViewloadingBinding.class,
    };

    @Test
    public void everyBindingInflatesWithAllItsViews() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup creates it, so the layouts inflate against
        // R.style.AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Class<?> cls : BINDINGS) {
            // A fresh ConstraintLayout per binding supplies the parent for layout params; with
            // attachToParent false the inflated view is not added to it.
            ViewGroup parent = new ConstraintLayout(activity);
            ViewBinding binding;
            try {
                Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                binding = (ViewBinding) m.invoke(null, inflater, parent, false);
            } catch (NoSuchMethodException mergeLayout) {
                Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                binding = (ViewBinding) m.invoke(null, inflater, parent);
            }
            assertNotNull(cls.getSimpleName(), binding.getRoot());
            int views = 0;
            // getFields returns public fields, inherited ones included; static ones are skipped so
            // that only instance fields, the bound views, are checked and counted.
            for (Field f : cls.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    assertNotNull(cls.getSimpleName() + "." + f.getName(), f.get(binding));
                    views++;
                }
            }
            assertTrue(cls.getSimpleName(), views > 0);
        }
    }
}
