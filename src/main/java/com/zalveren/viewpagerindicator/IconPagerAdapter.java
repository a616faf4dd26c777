/*
 * Declares an icon resource id per page index, together with a page count.
 */
package com.zalveren.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
