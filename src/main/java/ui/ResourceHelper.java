package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.E_2;
import androidx.core.content.ContextCompat;

/**
 * Abstract with only static members, so callers use it without an instance.
 */
public abstract class ResourceHelper {

    public static Drawable getDrawable (Context context, int resId) 
	{
		return E_2.h().j(context, resId);
    }
    
    public static ColorStateList getColorStateList (Context context, int resId) 
	{
		return ContextCompat.getColorStateList(context, resId);
	}
}
