// Stand-in for the native GIF decoder (android.graphics.Movie) that Robolectric lacks: decoding
// hands back an empty movie, so the signing animation (GifView) inflates and draws nothing.
package com.fenteto.certum.views;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

@Implements(Movie.class)
public class MovieStandIn {

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        // Movie refuses a zero native handle, so a nonzero one is passed; the stream is never
        // read.
        return ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
    }
}
