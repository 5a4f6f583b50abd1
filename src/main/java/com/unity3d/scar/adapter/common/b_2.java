/*
 * Builds adapter errors: each static factory picks one c_2 error kind and passes a message plus
 * extra arguments to m_2, and every error reports the domain "GMA".
 */
package com.unity3d.scar.adapter.common;

/** Custom Errors used in the Adapters */
public class b_2 extends m_2 {
  public b_2(c_2 error, String message, Object... args) {
    super(error, message, args);
  }

  /**
   * The message is null here, so only the error kind and the arguments describe the failure.
   */
  public b_2(c_2 error, Object... args) {
    super(error, null, args);
  }

  /**
   * Passes placement.c(), placement.d() and the message as arguments; c() is also formatted into
   * the message text.
   */
  public static b_2 a(o6.c_2 placement) {
    String message =
        String.format("Cannot show ad that is not loaded for placement %s", placement.c());
    return new b_2(
        c_2.AD_NOT_LOADED_ERROR,
        message,
        placement.c(),
        placement.d(),
        message);
  }

  public static b_2 b(String message) {
    return new b_2(c_2.SCAR_UNSUPPORTED, message);
  }

  public static b_2 c(o6.c_2 placement, String message) {
    return new b_2(
        c_2.INTERNAL_LOAD_ERROR,
        message,
        placement.c(),
        placement.d(),
        message);
  }

  public static b_2 d(o6.c_2 placement, String message) {
    return new b_2(
        c_2.INTERNAL_SHOW_ERROR,
        message,
        placement.c(),
        placement.d(),
        message);
  }

  public static b_2 e(String message) {
    return new b_2(c_2.INTERNAL_SIGNALS_ERROR, message, message);
  }

  /**
   * Unlike the placement-based factories, the caller supplies the placement and ad strings
   * directly, and errorString serves as both the message and the last argument.
   */
  public static b_2 f(
      String placement,
      String adString,
      String errorString) {
    return new b_2(
        c_2.NO_AD_ERROR,
        errorString,
        placement,
        adString,
        errorString);
  }

  @Override
  public String getDomain() {
    return "GMA";
  }
}
