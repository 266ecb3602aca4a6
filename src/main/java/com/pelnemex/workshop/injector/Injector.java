/*
 * Fills the fields marked with V on a screen or fragment with views found under a root view, and
 * wires any listener methods named in the annotation. Each field's id comes from vid or, when vid
 * is -1, from the id resource with the field's name. The named methods are looked up once per
 * field by reflection and invoked each time the listener fires.
 */
package com.pelnemex.workshop.injector;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds the fields marked with {@link V} to their views: the view whose id is vid, or, when vid is
 * -1, the view whose id is named like the field. The click, itemClick and itemLongClick methods
 * named in the annotation are set as the view's listeners.
 */
public class Injector {

	private static final Injector INSTANCE = new Injector();

	public static Injector getInstance() {
		return INSTANCE;
	}

	public void inject(Activity activity) {
		// For a screen, the target is the screen itself and the root is its window's decor view,
		// so setContentView must come first.
		inject(activity, activity, activity.getWindow().getDecorView());
	}

	public void inject(Activity activity, final Object target, View root) {
		for (Field field : target.getClass().getDeclaredFields()) {
			V v = field.getAnnotation(V.class);
			if (v == null) {
				continue;
			}
			int id = v.vid() != -1 ? v.vid() : activity.getResources().getIdentifier(
					field.getName(), "id", activity.getPackageName());
			// When no view matches, the field is set to null, and any listener setup below then
			// throws NullPointerException.
			View view = root.findViewById(id);
			try {
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (!v.click().isEmpty()) {
				final Method method = method(target, v.click(), View.class);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						call(target, method, clicked);
					}
				});
			}
			if (!v.itemClick().isEmpty()) {
				final Method method = method(target, v.itemClick(), AdapterView.class, View.class,
						int.class, long.class);
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View item, int position, long itemId) {
						call(target, method, parent, item, position, itemId);
					}
				});
			}
			if (!v.itemLongClick().isEmpty()) {
				final Method method = method(target, v.itemLongClick(), AdapterView.class,
						View.class, int.class, long.class);
				((AdapterView<?>) view).setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View item,
									int position, long itemId) {
								// The named method must return a boolean; its value tells the list
								// whether the long click was consumed.
								return (Boolean) call(target, method, parent, item, position, itemId);
							}
						});
			}
		}
	}

	private static Method method(Object target, String name, Class<?>... types) {
		try {
			// Parameter types must match exactly, and only methods declared on the target's own
			// class are found; a missing method becomes IllegalStateException during inject.
			Method method = target.getClass().getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object call(Object target, Method method, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
