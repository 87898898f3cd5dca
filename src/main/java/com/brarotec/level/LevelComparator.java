package com.brarotec.level;

import java.util.Comparator;

/**
 * <p>
 * Title: LevelComparator
 * </p>
 * <p>
 * Description: 列表重排规则(正序)
 * </p>
 * <p/>
 */

public class LevelComparator implements Comparator<LevelItem> {

    @Override
    public int compare(LevelItem item, LevelItem mItem) {
        // Sorts by level, lowest first. Equal levels compare as 0, so Collections.sort keeps them
        // in the order they were received.
        return item.getLevel() > mItem.getLevel() ? 1 : item.getLevel() < mItem
                .getLevel() ? -1 : 0;
    }

}
