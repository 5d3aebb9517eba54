package com.ralnevan.gentlybackup.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸与单位转换工具类
 */
public class DensityUtils {

    /**
     * Screen width in px.
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts dp to px with the system density, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 is
        // 4.5 + 0.5, which gives 5 px. Uses system resources, so no Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
