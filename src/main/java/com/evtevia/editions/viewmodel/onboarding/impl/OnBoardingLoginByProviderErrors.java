/*
 * Integer error codes that OnBoardingLoginByProviderAction's error mapper switches on to pick a
 * localized message.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

public class OnBoardingLoginByProviderErrors {
  public static final int GENERIC = 6000;
  public static final int UNAUTHORIZED = 401;
  public static final int ACCOUNT_UNAVAILABLE = 403;
  public static final int LOGIN_BY_PROVIDER_UNAVAILABLE = 6001;
}
