// Stand-in for the Bukkit API of a Minecraft server, not the real one: the listeners of one event type.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlerList {
	private static final Map<Class<?>, HandlerList> lists = new ConcurrentHashMap<>();
	private final List<Object[]> handlers = new CopyOnWriteArrayList<>();

	public static HandlerList of(Class<?> event) {
		return lists.computeIfAbsent(event, type -> new HandlerList());
	}

	public static void register(Listener listener) {
		// Only public methods count here; Bukkit also registers non-public handlers.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				of(method.getParameterTypes()[0]).handlers.add(new Object[] { listener, method });
	}

	public static void call(Object event) {
		// Runs handlers in registration order; Bukkit sorts them by EventPriority.
		for (Object[] handler : of(event.getClass()).handlers) {
			try {
				((Method) handler[1]).invoke(handler[0], event);
			} catch (ReflectiveOperationException e) {
				e.getCause().printStackTrace();
			}
		}
	}

	public void unregister(Listener listener) {
		handlers.removeIf(handler -> handler[0] == listener);
	}

	public static void unregisterAll(Listener listener) {
		for (HandlerList list : lists.values())
			list.unregister(listener);
	}
}
