package com.albelix.mfClass.adapter;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

/**
 * Sticky headers for the horizontal day strip of GSActivityScheduleList: the timehop decoration,
 * which follows the strip's orientation.
 */
public class MYStickyRecyclerHeadersDecoration extends StickyRecyclerHeadersDecoration {

    public MYStickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        super(adapter);
    }
}
