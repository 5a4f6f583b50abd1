/*
 * Declares adapter operations as single-letter methods that take a Context or Activity together
 * with placements, an ad size and format, a consent flag or layout dimensions, and report outcomes
 * through the callback arguments; only f takes no callback.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Lets adapters customize loading and displaying of ads.
 */
public interface f_2 {

  void a(Context context, List placements, p6.b_2 callback);

  void b(Context context, String adSize, o6.d_2 format, p6.b_2 callback);

  void c(
      Context context, boolean isConsentObtained, p6.b_2 callback);

  void d(Context context, o6.c_2 placement, h_2 callback);

  void e(Context context, o6.c_2 placement, i_2 callback);

  void f(Activity activity, String adUnitId, String adId);

  void g(
      Context context,
      RelativeLayout parentLayout,
      o6.c_2 placement,
      int width,
      int height,
      g_2 callback);
}
