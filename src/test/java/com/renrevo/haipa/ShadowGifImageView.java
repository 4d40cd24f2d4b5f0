// Stands in, under Robolectric, for android-gif-drawable's native decoder: GifImageView.setImageResource
// would load libpl_droidsonroids_gif.so (an Android library, not loadable on the test JVM); here it shows the
// resource as a plain ImageView does, which is also what the library does for a resource it can't decode.
package com.renrevo.haipa;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.ImageView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import pl.droidsonroids.gif.GifImageView;

@Implements(GifImageView.class)
public class ShadowGifImageView extends ShadowView {
  /**
   * The GifImageView this shadow belongs to, injected by Robolectric; it receives the direct
   * ImageView call below.
   */
  @RealObject private GifImageView real;

  @Implementation
  protected void setImageResource(int resId) {
    // A @Direct reflector call runs ImageView's own setImageResource on the real view. It skips
    // GifImageView's override, which would reach the native decoder.
    reflector(ImageViewReflector.class, real).setImageResource(resId);
  }

  /**
   * Binding the reflector to ImageView, the superclass, makes the call resolve to ImageView's
   * implementation rather than the shadowed one.
   */
  @ForType(ImageView.class)
  interface ImageViewReflector {
    @Direct
    void setImageResource(int resId);
  }
}
