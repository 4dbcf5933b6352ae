package com.garrivel.sticker.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import xiaopo.flying.sticker.DrawableSticker;

/**
 * Values shared between screens: the banner targets and switch from Remote Config, and the sticker
 * selected in the editor.
 */
public class ViewUtils {
    /** Banner target on the home screen (Remote Config inAppBannerRedirectUrl). */
    public static String inAppBannerRedirectUrl;
    /** Banner target on the share screen (Remote Config inAppBannerRedirectUrl_Share). */
    public static String inAppBannerRedirectUrlShare;
    /** Whether the banners replace the native ad (Remote Config showInAppBanner). */
    public static boolean showInAppBanner;
    /** The sticker selected in the editor, or null. */
    public static DrawableSticker selectedSticker;

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
