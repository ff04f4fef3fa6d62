/*
 * Plays a raw GIF resource as a looping animation, choosing a dark or light resource from the
 * current night-mode setting. The constructor decodes the stream into a Movie once and records its
 * size. onMeasure fixes the view size and the drawing scale, and onDraw uses that scale to draw
 * the frame for the elapsed time. Each onDraw calls invalidate, which schedules the next frame and
 * keeps the animation running.
 */
package com.fenteto.certum.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenteto.certum.simplysign.R;

import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    private InputStream rawStream;
    private int movieHeight;
    private int movieWidth;
    private long startTime;
    private float scale;

    public GifView(Context context, AttributeSet attrs){
        super(context,attrs);
        loadMovie(context);
    }

    private int resolveResId(Context context) {
        // The night bits are masked out of uiMode, and only UI_MODE_NIGHT_YES selects the dark
        // animation.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
        return  isDarkMode ? R.raw.sign_animation_dark : R.raw.sign_animation;
    }

    private void loadMovie(Context context){
        setFocusable(false);
        setClickable(false);

        rawStream = context.getResources().openRawResource(resolveResId(context));
        movie = Movie.decodeStream(rawStream);

        // The movie's native size is kept for onMeasure, which sizes the view from it and derives
        // the scale.
        movieWidth = movie.width();
        movieHeight = movie.height();


    }

    @Override
    protected void onDraw(Canvas canvas){

        long curTime = SystemClock.uptimeMillis();

        // Zero marks "not started", so the first drawn frame sets the time origin.
        if (startTime == 0){
            startTime = curTime;
        }

        if (movie!=null){
            int duration = movie.duration();
            // A movie that reports a duration of 0 is looped over 1000 ms instead, which also
            // keeps the modulo below from dividing by zero.
            if (duration == 0){
                duration = 1000;
            }

            // Example: 2500 ms after the first frame, with a 1000 ms duration, relTime is 500.
            int relTime = (int)((curTime-startTime) % duration);

            movie.setTime(relTime);

            // The same factor is used on both axes, so the height follows the width-based scale
            // computed in onMeasure.
            canvas.scale(this.scale, this.scale);

            movie.draw(canvas,0, 0);

            // Requesting another draw from inside onDraw produces the next frame continuously
            // while the view is drawn.
            invalidate();

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float measuredWidth;
        float measuredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        float widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measurement follows the standard spec modes, falling back to the movie's own size when
        // the parent imposes no limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            measuredWidth = Math.min(movieWidth, widthSize);
        } else {
            // Be whatever you want
            measuredWidth = movieWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            measuredHeight = Math.min(movieHeight, heightSize);
        } else {
            // Be whatever you want
            measuredHeight = movieHeight;
        }

        // When filling the available width, the animation is drawn at half that size
        if (measuredWidth == widthSize){
            // Example: EXACTLY with a width of 800 gives 400; AT_MOST 800 with a movie 200 wide
            // gives 200, which differs from 800, so it is not halved.
            measuredWidth /= 2.0F;
            measuredHeight /= 2.0F;
        }
        // With the halved width of 400 and a movie 200 wide, the scale is 2.0.
        scale = measuredWidth / movieWidth;
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }
}
