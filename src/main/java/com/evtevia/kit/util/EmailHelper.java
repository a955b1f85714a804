package com.evtevia.kit.util;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.regex.Pattern;

public class EmailHelper {

  /**
   * The domain needs at least one dot, and its last label needs two or more word characters.
   */
  private static final String REGEX = "^[\\w\\.+_-]+@([\\w_-]+\\.)+[\\w]{2,}$";

  private EmailHelper(){
  }

  public static boolean isValid(String email){
    // Null and empty strings are rejected before the regex runs.
    if(SCRATCHStringUtils.isNullOrEmpty(email)){
      return false;
    }
    // The pattern is recompiled on every call.
    return Pattern.compile(REGEX).matcher(email).matches();
  }
}
