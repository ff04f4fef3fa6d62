/*
 * ViewPager that can be locked: while setPagingEnabled(false) is in effect, it neither intercepts
 * nor handles touches, so swiping between pages stops.
 */
package com.fenteto.certum.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

   private boolean pagingEnabled = true;

   public LockableViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }


   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // When paging is disabled the base class never sees the event, and touches are left to child
      // views.
      return this.pagingEnabled && super.onInterceptTouchEvent(event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)  {
      return this.pagingEnabled && super.onTouchEvent(event);
   }

   public void setPagingEnabled(boolean enabled) {
      this.pagingEnabled = enabled;
   }
}
