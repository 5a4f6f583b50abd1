/*
 * Base adapter that forwards methods a, b and c unchanged to the field a, and implements f by
 * looking up a stored ad by ID and showing it through l_2.a. Subclasses supply the remaining f_2
 * methods and must fill the field a and the map b before use.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class k_2 implements f_2 {
  /**
   * ConcurrentHashMap allows ads to be added and looked up from different threads; it rejects null
   * keys, so calling f with a null adId throws.
   */
  protected Map b = new ConcurrentHashMap<>();
  protected p6.c_2 a;
  protected d_2 d;

  protected o6.a_2 c;

  public k_2(d_2 errorHandler) {
    this.d = errorHandler;
  }

  @Override
  public void a(Context context, List placements, p6.b_2 callback) {
    a.a(context, placements, callback);
  }

  @Override
  public void b(Context context, String adSize, o6.d_2 format, p6.b_2 callback) {
    a.b(context, adSize, format, callback);
  }

  @Override
  public void c(Context context, boolean isConsentObtained, p6.b_2 callback) {
    a.c(context, isConsentObtained, callback);
  }

  @Override
  public void f(
      Activity activity,
      String adUnitId,
      String adId) {
    o6.a_2 ad = (o6.a_2) b.get(adId);
    // A missing ad is reported through the error handler with NO_AD_ERROR instead of throwing.
    if (ad == null) {
      d.handleError(
          b_2.f(
              adId,
              adUnitId,
              "Could not find ad for placement '" + adId + "'."));
      return;
    }

    c = ad;
    l_2.a(
        new Runnable() {
          @Override
          public void run() {
            c.a(activity);
          }
        });
  }
}
