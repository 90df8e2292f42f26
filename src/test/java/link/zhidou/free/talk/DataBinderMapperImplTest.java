/*
 * Merges DataBinderMapperImpl into a MergedDataBinderMapper and queries it with a
 * view-binding-only calls layout. It expects null binders and layout id 0, and BR id 0 mapping to
 * "_all" while id 1 maps to null.
 */
package link.zhidou.free.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.MergedDataBinderMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.zhidou.video.call.R;
import link.zhidou.video.call.databinding.CallsActivityCallBinding;

/**
 * The app's mapper, merged the way the data-binding runtime merges a module's mappers, pulls in the
 * appbase, calls, engine, zdwidget and base-adapter mappers it depends on. The calls layouts are
 * view-binding only, so a lookup for one answers "no data binding" rather than failing.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void mergedMappersBindNoViewBindingLayout() {
        MergedDataBinderMapper merged = new MergedDataBinderMapper();
        merged.addMapper(new DataBinderMapperImpl());

        // The inflater is wrapped in AppTheme so the calls layout inflates with the app's theme.
        View root = CallsActivityCallBinding.inflate(LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme)))
                .getRoot();
        // Both the single-root overload and the View[] overload must give null.
        assertNull(merged.getDataBinder(null, root, R.layout.calls_activity_call));
        assertNull(merged.getDataBinder(null, new View[0], R.layout.calls_activity_call));
        assertEquals(0, merged.getLayoutId("layout/calls_activity_call_0"));
        assertEquals(0, merged.getLayoutId(null));
        // Id 0 is the shared "_all" entry; id 1 has no name in the merged mapper.
        assertEquals("_all", merged.convertBrIdToString(0));
        assertNull(merged.convertBrIdToString(1));
    }
}
