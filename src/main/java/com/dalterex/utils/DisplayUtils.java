/*
 * Resolves a package name, adding a display-width suffix for one specific name, and converts dp to
 * pixels with rounding.
 */
package com.dalterex.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    public static long startTime;
    private static int screenOffset;

    /**
     * Other names come back unchanged. For the listed name the suffix is width plus size minus
     * screenOffset: width 1080 and size 2, with screenOffset at its default of 0, give 1082.
     * Returns null when no WindowManager is available.
     */
    public static String getConfiguredPackage(Context context, int size) {

        String packageName = context.getPackageName();
        if (packageName.equals("com.test.conf")) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                return "com.test.conf" + (point.x + size - screenOffset);
            }
            return null;
        } else {
            return packageName;
        }
    }

    // Derives an offset from the length of the configured package name and resolves the package with it.
    static String computeKey(Context context) {
        // Every pass leaves x at 2 (12 becomes 18 and hits the else branch; 2 becomes 8 and hits
        // it again). So names longer than three characters resolve with 2, and shorter ones with
        // 12.
        int x = 12;
        for (int i = 3; i < getConfiguredPackage(context, 40).length(); ++i) {
            if (x % 4 == 3) x += 1;
            x += 6;
            if (x == 1) {
                x = 12;
            } else if (x == 2) {
                x = 13;
            } else if (x == 3) {
                x = 15;
            } else if (x == 4) {
                x = 8;
            } else {
                x = 2;
            }
        }
        return getConfiguredPackage(context, x);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.625 gives 8.375, which becomes
        // 8.
        return (int) (dp * density + 0.5f);
    }


}
