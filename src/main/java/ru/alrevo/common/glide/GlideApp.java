package ru.alrevo.common.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The application's entry point to Glide: hands out {@link GlideRequests}.
 */
public final class GlideApp {
  /**
   * A holder of static methods only, so it cannot be instantiated.
   */
  private GlideApp() {
  }

  /**
   * @see Glide#with(Context)
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // The cast holds only while Glide hands out GlideRequests as its request manager.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see Glide#tearDown()
   */
  public static void tearDown() {
    Glide.tearDown();
  }
}
