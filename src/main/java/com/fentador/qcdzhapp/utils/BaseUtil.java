/*
 * Holds stateless format checks and device lookups behind one shared instance. Phone and ID
 * numbers are matched against whole-string patterns, and ID numbers must also pass a weighted
 * checksum. The other methods read display metrics, the status bar dimension or the device's
 * secure id, or build strings of random digits.
 */
package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.fentador.qcdzhapp.base.QcdzhApplication;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Format checks and device figures.
 */
public class BaseUtil {
    private static final BaseUtil INSTANCE = new BaseUtil();
    /**
     * Because matches() needs the whole string, this accepts exactly 11 digits that start with 1
     * and have a second digit from 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Checks layout only: a six-digit region not starting with 0, a year from 1800 to 2099, month
     * 01 to 12, day 01 to 31 whatever the month, three digits, then a digit or X.
     */
    private static final Pattern ID_CARD = Pattern.compile("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public static BaseUtil getInstance() {
        return INSTANCE;
    }

    /** An 11-digit mainland mobile number. */
    public boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** An 18-character resident ID number whose last character is its check digit. */
    public boolean isIdCard(String cerNo) {
        if (cerNo == null || !ID_CARD.matcher(cerNo).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern guarantees that the first 17 characters are digits, so each character
            // minus '0' is 0 to 9.
            sum += (cerNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected last character; for example, a remainder of 2
        // requires X, and a lower-case x is accepted as well.
        return Character.toUpperCase(cerNo.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    public int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    private DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** A random number of the given count of digits, as text. */
    public String getRandomInt(int digits) {
        // Leading zeros are kept, so the text always has exactly the requested number of
        // characters; a count of zero or less gives an empty string.
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /** The device's id (Settings.Secure.ANDROID_ID). */
    public String getDeviceId() {
        return Settings.Secure.getString(QcdzhApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
