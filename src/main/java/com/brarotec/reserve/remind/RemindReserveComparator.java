/*
 * Orders reminder items by descending ctime. A larger ctime returns -1, so for ctimes 5 and 3 the
 * item with 5 sorts first. Equal values return 0.
 */
package com.brarotec.reserve.remind;

import com.brarotec.reserve.ReserveItem;

import java.util.Comparator;

public class RemindReserveComparator implements Comparator<ReserveItem> {

    @Override
    public int compare(ReserveItem obj1, ReserveItem obj2) {
        if (obj1.getCtime() > obj2.getCtime()) {
            return -1;
        } else if (obj1.getCtime() < obj2.getCtime()) {
            return 1;
        } else {
            return 0;
        }
    }
}
