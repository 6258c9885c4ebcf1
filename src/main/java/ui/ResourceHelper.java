/*
 * Static helpers that delegate drawable and color-state-list lookups to AndroidX compat APIs,
 * which resolve these resources consistently across Android versions. The class is abstract and
 * has only static methods.
 */
package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public abstract class ResourceHelper {

    public static Drawable getDrawable (Context context, int resId) 
	{
		return AppCompatResources.getDrawable(context, resId);
    }
    
    public static ColorStateList getColorStateList (Context context, int resId) 
	{
		return ContextCompat.getColorStateList(context, resId);
	}
}
