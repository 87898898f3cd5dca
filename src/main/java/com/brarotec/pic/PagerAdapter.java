package com.brarotec.pic;

/**
 * Adapter type of com.brarotec.pic.ViewPager. That pager is the support ViewPager, so its pages
 * come from a support PagerAdapter: getCount, isViewFromObject, instantiateItem and destroyItem.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
