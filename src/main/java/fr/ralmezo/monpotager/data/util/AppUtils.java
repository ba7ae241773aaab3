/*
 * Stateless helpers that read the device locale and a resource flag, and map booleans to 1 or 0.
 */
package fr.ralmezo.monpotager.data.util;

import android.content.Context;

import fr.ralmezo.monpotager.R;

import java.util.Locale;

public class AppUtils {
	
	public static boolean isEnglish() {
        // Only the language code is compared, so en_US and en_GB both give true.
        return Locale.getDefault().getLanguage().equalsIgnoreCase("en");
    }
	
	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.has_two_panes);
	}
	
	public static int booleanToInt(boolean value){
		return value ? 1:0;
	}

}
