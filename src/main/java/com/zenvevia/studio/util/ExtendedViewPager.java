package com.zenvevia.studio.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. ViewPager's canScroll asks each page's canScrollHorizontally before it takes
 * a drag, so a zoomed TouchImage_Activity pans while it can and the page turns otherwise.
 */
public class ExtendedViewPager extends ViewPager {

    /**
     * The two-argument constructor lets layout XML inflate this pager; it adds no behaviour of its
     * own.
     */
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
