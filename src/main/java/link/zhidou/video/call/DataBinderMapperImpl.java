/*
 * A data-binding mapper with empty tables: viewTagFlags and layoutIds hold nothing and brNames
 * holds only id 0. getDataBinder therefore always returns null and getLayoutId always returns 0.
 * collectDependencies supplies the base adapters' mapper as the only other mapper.
 */
package link.zhidou.video.call;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the calls module. Its layouts use view binding only, so it binds no layout
 * itself and hands every other lookup to the base adapters' mapper.
 */
@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Capacity 0 and never filled; a value above 0 would require the bound view to carry a tag.
   */
  public static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  public static class BrIdNames {
    public static final SparseArray<String> brNames = new SparseArray<>(1);

    static {
      brNames.put(0, "_all");
    }
  }

  public static class LayoutIdMap {
    /**
     * Never filled, so getLayoutId finds no tag and returns 0.
     */
    public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<>(1);
    // A new list on every call, holding only the base adapters' mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int tag;
    // A layout id of 0 or less skips the tag check and returns null directly.
    if (layoutId > 0) {
      // viewTagFlags is empty, so get returns 0, the tag check never throws, and null is returned.
      tag = viewTagFlags.get(layoutId);
      if (tag > 0 && view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    if(view == null || view.length == 0) {
      return null;
    }
    int tag;
    if (layoutId > 0) {
      // Only the first view's tag is checked, and only after an empty or null array has already
      // returned null.
      tag = viewTagFlags.get(layoutId);
      if (tag > 0 && view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the lookup; a missing key also returns 0 instead of unboxing
    // null.
    if (tag == null) {
      return 0;
    }
    Integer value = LayoutIdMap.layoutIds.get(tag);
    if (value == null) {
      return 0;
    }
    return value;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to "_all"; any other id yields null.
    return BrIdNames.brNames.get(localId);
  }
}
