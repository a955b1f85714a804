/*
 * Declares the five section properties (name, pages, page count, color and excerpt) as static
 * PropertyField descriptors and passes them, as one unmodifiable list, to the SCRATCHBaseModelMeta
 * base. SectionViewModelBase uses these same objects as the keys when it reads and writes its
 * fields.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SectionViewModelMeta extends SCRATCHBaseModelMeta<SectionViewModelBase> {
  public static final PropertyField<String> name = 
  			new PropertyField<String>(
    			"name",
    			"getName",
    			"setName",
    			String.class
  			);
  /**
   * Class literals carry no type arguments, so the raw List.class is passed through an unchecked
   * cast as the value class for List<PageViewModel>.
   */
  public static final PropertyField<List<PageViewModel>> pages = 
  			new PropertyField<List<PageViewModel>>(
    			"pages",
    			"getPages",
    			"setPages",
    			(Class)List.class
  			);
  public static final PropertyField<Integer> pageCount = 
  			new PropertyField<Integer>(
    			"pageCount",
    			"getPageCount",
    			"setPageCount",
    			Integer.class
  			);
  public static final PropertyField<ComponentRGBColor> color = 
  			new PropertyField<ComponentRGBColor>(
    			"color",
    			"getColor",
    			"setColor",
    			ComponentRGBColor.class
  			);
  public static final PropertyField<SectionExcerpt> section = 
  			new PropertyField<SectionExcerpt>(
    			"section",
    			"getSection",
    			"setSection",
    			SectionExcerpt.class
  			);

  /**
   * Must stay below the descriptors, because static fields initialize in textual order and earlier
   * placement would capture nulls; the list order follows the declarations.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
    name,
    pages,
    pageCount,
    color,
    section
  ));

  public SectionViewModelMeta(SectionViewModelBase instance, boolean observableModel, boolean strict) {
    super(instance, observableModel, strict, propertyFields);
  }
}
