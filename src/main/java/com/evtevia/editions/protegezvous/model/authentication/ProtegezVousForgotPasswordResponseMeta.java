/*
 * Describes the two properties of the forgot-password response model to the metadata base class.
 * Each property pairs a name and an accessor name with a setter name and a value type.
 * propertyFields hands that fixed, read-only list to the base constructor, which receives every
 * instance's metadata.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtegezVousForgotPasswordResponseMeta extends SCRATCHBaseModelMeta<ProtegezVousForgotPasswordResponseImpl> {
  public static final SCRATCHModelProperty<Boolean> success = new SCRATCHModelProperty<Boolean>("success", "success", "setSuccess", Boolean.class);
  public static final SCRATCHModelProperty<String> message = new SCRATCHModelProperty<String>("message", "message", "setMessage", String.class);
  /**
   * The order is success, then message. Adding a property here without a matching accessor and
   * setter would leave the base class with a property the model cannot serve.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(success, message));

  public ProtegezVousForgotPasswordResponseMeta(ProtegezVousForgotPasswordResponseImpl object, boolean init,
      boolean fullMetaData) {
    super(object, init, fullMetaData, propertyFields);
  }
}
