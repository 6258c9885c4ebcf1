/*
 * Exposes an animatable Float property of a ViewGroup: the value is kept in a view tag and copied
 * into the alpha of each child present when it is set; get and set cast the target and call the
 * typed methods.
 */
package app.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import app.resources2.ViewIds;

public class ChildrenAlphaProperty extends Property {
	public static final Property childrenAlpha = new ChildrenAlphaProperty("childrenAlpha");

	private ChildrenAlphaProperty(String name) {
		super(Float.class, name);
	}

	public Float getChildrenAlpha(ViewGroup object) {
		Float value = (Float)object.getTag(ViewIds.childrenAlphaTag);
		// Before any set the tag is absent, so 1 (fully opaque) is returned.
		return value != null ? value : 1;
	}

	public void setChildrenAlpha(ViewGroup object, Float value) {
		float alpha = value;
		object.setTag(ViewIds.childrenAlphaTag, value);
		int N = object.getChildCount();
		for(int i = 0; i < N; i++) {
			View child = object.getChildAt(i);
			child.setAlpha(alpha);
		}
	}

	@Override
	public Object get(Object object) {
		return getChildrenAlpha((ViewGroup)object);
	}

	@Override
	public void set(Object object, Object value) {
		setChildrenAlpha((ViewGroup)object, (Float)value);
	}

}
