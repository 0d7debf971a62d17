/*
 * Looks up Android resources by name at runtime through getIdentifier on the static context. It
 * returns ids per resource type, string values, a reflected Resources field, or an image loaded
 * from assets. The context field must be assigned before any method runs, since every method reads
 * it.
 */
package com.minelor.engine.utils.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ResourceUtils {

	public static final String TYPE_ID = "id";
	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_DRAWABLE = "drawable";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_COLOR = "color";
	public static final String TYPE_DIMEN = "dimen";
	public static final String TYPE_STYLE = "style";
	public static final String TYPE_RAW = "raw";
	public static final String TYPE_ANIM = "anim";
	public static final String TYPE_ARRAY = "array";
	/**
	 * Its package name is used for every getIdentifier lookup, so names resolve only within that
	 * package.
	 */
	public static Context context;

	public static String getValue(String name, String type) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws. Callers such
		// as getXMLStringByName catch that exception.
		return context
				.getString(context.getResources().getIdentifier(name, type, context.getPackageName()));
	}

	public static String getValue(String name) {
		return getValue(name, TYPE_STRING);
	}

	public static int getId(String name, String type) {
		// Returns 0 when no resource of that name and type exists; the typed wrappers below pass
		// that 0 on unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(String name) {
		return getId(name, TYPE_ID);
	}

	public static int getLayout(String name) {
		return getId(name, TYPE_LAYOUT);
	}

	public static int getDrawable(String name) {
		return getId(name, TYPE_DRAWABLE);
	}

	public static int getString(String name) {
		return getId(name, TYPE_STRING);
	}

	public static int getColor(String name) {
		return getId(name, TYPE_COLOR);
	}

	public static int getDimen(String name) {
		return getId(name, TYPE_DIMEN);
	}

	public static int getStyle(String name) {
		return getId(name, TYPE_STYLE);
	}

	public static int getRaw(String name) {
		return getId(name, TYPE_RAW);
	}

	public static int getAnim(String name) {
		return getId(name, TYPE_ANIM);
	}

	public static int getArray(String name) {
		return getId(name, TYPE_ARRAY);
	}

	public static Field getField(String fieldName) {
		Field field = null;
		try {
			// Reflects on the public fields of the Resources class itself. A missing name prints a
			// stack trace and returns null.
			field = context.getResources().getClass().getField(fieldName);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return field;
	}

	public static Drawable loadImageFromAsserts(String path) {

		Drawable drawable = null;
		try {
			// Returns null when the asset cannot be opened or decoded, and also on
			// OutOfMemoryError, which is caught alongside the exceptions.
			InputStream is = context.getResources().getAssets().open(path);
			drawable = Drawable.createFromStream(is, null);
			is.close();

		} catch (IOException e) {
			if (e != null) {
				e.printStackTrace();
			}

		} catch (OutOfMemoryError e) {
			if (e != null) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}

		}
 
		return drawable;
	}

}
