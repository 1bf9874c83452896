package com.zaltatro.ktv.framework.common.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

/**
 * Puts the module's screens and delegates on the default event bus: an object is registered when
 * it has event methods (public onEvent, onEventMainThread, onEventBackgroundThread or onEventAsync
 * with one parameter, as the bus looks them up) and is not registered yet.
 */
public class EventSubscribers {

	public static void register(Object subscriber) {
		if (subscriber != null && hasEventMethods(subscriber.getClass())
				&& !EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unregister(Object subscriber) {
		if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	/** The bus looks at the class and its superclasses up to the platform's own classes. */
	static boolean hasEventMethods(Class<?> clazz) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
				break;
			}
			for (Method method : c.getDeclaredMethods()) {
				int modifiers = method.getModifiers();
				if (method.getName().startsWith("onEvent") && Modifier.isPublic(modifiers)
						&& !Modifier.isStatic(modifiers) && !Modifier.isAbstract(modifiers)
						&& !method.isBridge() && !method.isSynthetic() && method.getParameterTypes().length == 1) {
					return true;
				}
			}
		}
		return false;
	}
}
