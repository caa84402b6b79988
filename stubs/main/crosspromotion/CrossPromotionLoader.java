/*
 * Stand-in for the cross-promotion library's CrossPromotionLoader (no artifact is known and its
 * promotion server can't be had): it loads nothing and adds no view to the container. Only the
 * members the app calls.
 */
package crosspromotion;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class CrossPromotionLoader {

    private static final String TAG = "CrossPromotionLoader";

    private CrossPromotionLoader() {
    }

    public static void loadCrossPromotion(Activity activity, String packageName, ViewGroup container) {
        Log.d(TAG, "no cross-promotion source for " + packageName + ", nothing loaded");
    }
}
