/*
 * Maps layout resource ids and root-view tags to the binding classes of three layouts, and turns
 * variable ids back into names. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP
 * into a local constant, and ids from other modules map to 0 and give null. For a known id the
 * root view's tag must equal the expected string exactly, otherwise an exception is thrown.
 * getLayoutId runs the reverse path, from a tag to a layout resource id, and collectDependencies
 * returns the mappers of three other modules so their layouts can be resolved too.
 */
package com.quatador.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatador.android.databinding.ItemCalendarDayBindingImpl;
import com.quatador.android.databinding.ViewCalendarBindingImpl;
import com.quatador.android.databinding.ViewPdfBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMCALENDARDAY = 1;

  private static final int LAYOUT_VIEWCALENDAR = 2;

  private static final int LAYOUT_VIEWPDF = 3;

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_calendar_day, LAYOUT_ITEMCALENDARDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_calendar, LAYOUT_VIEWCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pdf, LAYOUT_VIEWPDF);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout from another module yields 0, skips the block and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMCALENDARDAY: {
          // Only the exact tag string is accepted; any other tag throws IllegalArgumentException
          // instead of returning null.
          if("layout/item_calendar_day_0".equals(tag)) {
            return new ItemCalendarDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_calendar_day is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCALENDAR: {
          if("layout/view_calendar_0".equals(tag)) {
            return new ViewCalendarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_calendar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPDF: {
          if("layout/view_pdf_0".equals(tag)) {
            return new ViewPdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pdf is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // After the first view's tag is checked, every path returns null, including for the three
    // known layouts.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dralanor.scratchviewmodel.DataBinderMapperImpl());
    result.add(new com.dralanor.scratchviewmodel.layout.DataBinderMapperImpl());
    return result;
  }

  /**
   * Index-to-name table that must stay in step with the constants in BR.
   */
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

  /**
   * Reverse of the tag checks in getDataBinder, from tag string to layout resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/item_calendar_day_0", R.layout.item_calendar_day);
      sKeys.put("layout/view_calendar_0", R.layout.view_calendar);
      sKeys.put("layout/view_pdf_0", R.layout.view_pdf);
    }
  }
}
