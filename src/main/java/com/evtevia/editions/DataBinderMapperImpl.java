/*
 * Maps the app's single data-bound layout, template_press_reader, to its generated binding class
 * and lists four dependency mappers in collectDependencies(). A layout resource id is first
 * translated to a local constant, and the view's tag is then checked against the expected layout
 * tag. Two static tables answer the reverse queries: tag to layout id, and binding-variable id to
 * name.
 */
package com.evtevia.editions;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtevia.editions.databinding.TemplatePressReaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  private static final int LAYOUT_TEMPLATEPRESSREADER = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_press_reader, LAYOUT_TEMPLATEPRESSREADER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so any layout other than
    // template_press_reader yields 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_TEMPLATEPRESSREADER) {
        // The tag must be exactly layout/template_press_reader_0; a view carrying any other tag is
        // rejected.
        if (!"layout/template_press_reader_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for template_press_reader is invalid. Received: " + tag);
        }
        return new TemplatePressReaderBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No multi-view layout is bound here. This overload only checks that the first view of a known
    // layout has a tag, and otherwise returns null.
    if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag and an unknown tag both map to 0.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 4.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dralanor.scratchviewmodel.DataBinderMapperImpl());
    result.add(new com.dralanor.scratchviewmodel.layout.DataBinderMapperImpl());
    result.add(new com.quatador.android.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/template_press_reader_0", R.layout.template_press_reader);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "calendarDayViewModel");
      sKeys.put(2, "calendarViewModel");
      sKeys.put(3, "daySelectedTextColor");
      sKeys.put(4, "dayTextColor");
    }
  }
}
