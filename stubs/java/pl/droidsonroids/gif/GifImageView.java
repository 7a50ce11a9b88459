/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The real library is
 * served, but it decodes every image through its native library libpl_droidsonroids_gif.so, which
 * the JVM that Robolectric runs on cannot load: setImageResource with a PNG fails there with an
 * ExceptionInInitializerError (ReLinker's MissingLibraryException). The app only uses the
 * ImageView part (setImageResource with a drawable or 0), so this is a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
