/*
 * Reaches into the bottom navigation's menu view, its first child, and uses reflection to set its
 * private boolean field "mShiftingMode" to false. It then re-applies each item's checked state so
 * the items redraw. A missing field or denied access is logged rather than thrown.
 */
package com.valrotix.utils;


import com.valrotix.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes child 0 is a BottomNavigationMenuView. Any other child type throws
        // ClassCastException, which is not caught here.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is restored after the write, so the field is only opened for this one
            // assignment.
            shiftingMode.setAccessible(false);
            // Items are refreshed only when there are fewer than 6. With 6 or more, the flag is
            // still changed but the items are not re-checked.
            if (menuView.getChildCount() < 6) {
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    // set once again checked value, so view will be updated
                    item.setChecked(item.getItemData().isChecked());
                }
            }
        } catch (NoSuchFieldException e) {
            CLog.e(view.getResources().getString(R.string.bnv_helper), view.getResources().getString(R.string.unable_to_get_shift_mode_field), e);
        } catch (IllegalAccessException e) {
            CLog.e(view.getResources().getString(R.string.bnv_helper), view.getResources().getString(R.string.unable_to_change_value_of), e);
        }
    }
}
