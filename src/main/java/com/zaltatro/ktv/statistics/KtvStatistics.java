/*
 * Keeps statistics in one static, bounded list that all subclasses share. Every public entry,
 * whatever its name, goes through record, which turns the values into text and appends an Event
 * under the list's lock, dropping the oldest past the cap. Readers get a copy through getEvents,
 * and clear empties the list. The Context argument is never read.
 */
package com.zaltatro.ktv.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The module's statistics events: each call records the event id and its values locally (the
 * last {@link #MAX_EVENTS}); nothing is sent. The many method names are the forms the pages use;
 * they all record the same way.
 */
public class KtvStatistics {
	/**
	 * Once an add makes the list hold MAX_EVENTS + 1 entries, the oldest is removed, so at most
	 * 1000 stay.
	 */
	public static final int MAX_EVENTS = 1000;

	/**
	 * The list is static and guarded by its own monitor: every read and write synchronizes on it,
	 * so all subclasses share one record.
	 */
	private static final List<Event> events = new ArrayList<Event>();

	/**
	 * One recorded event: its id and the values given with it, as text.
	 */
	public static class Event {
		public final String id;
		/**
		 * record makes this list unmodifiable, so a reader cannot change an Event that getEvents
		 * hands out.
		 */
		public final List<String> values;

		Event(String id, List<String> values) {
			this.id = id;
			this.values = values;
		}

		@Override
		public String toString() {
			// With id "play" and values 3 and null, this gives "play[3, null]".
			return id + values;
		}
	}

	protected KtvStatistics() {
	}

	/**
	 * Values are turned into text before the lock is taken, so String.valueOf runs outside it.
	 * Null elements become "null", and a null array gives an empty list.
	 */
	protected static void record(String eventId, Object... values) {
		List<String> texts = new ArrayList<String>();
		if (values != null) {
			for (Object value : values) {
				texts.add(String.valueOf(value));
			}
		}
		synchronized (events) {
			events.add(new Event(eventId, Collections.unmodifiableList(texts)));
			// One add can pass the cap by only one entry, so removing a single entry restores it;
			// remove(0) shifts the rest of the list down.
			if (events.size() > MAX_EVENTS) {
				events.remove(0);
			}
		}
	}

	public static List<Event> getEvents() {
		synchronized (events) {
			// This returns a copy, so callers can iterate while other threads keep recording; the
			// Event objects themselves are shared.
			return new ArrayList<Event>(events);
		}
	}

	public static void clear() {
		synchronized (events) {
			events.clear();
		}
	}

	/**
	 * Like every Context form below, this ignores context and records the same way, so a null
	 * context is accepted.
	 */
	public static void event(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void logEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void logSimpleEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onClick(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventCount(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventNoValue(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventSimple(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventValue(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventWithArgs(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventWithLabel(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onEventWithValue(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onSimpleEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void onValueEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void recordClick(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void recordEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void recordEventWithStatistics(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void recordEventWithValue(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void report(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void reportClick(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void reportEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void reportEventWithValue(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void reportNow(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void reportSimpleEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void track(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void trackClick(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void trackEvent(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	public static void trackEventWithValue(Context context, String eventId, Object... values) {
		record(eventId, values);
	}

	/** An event of a screen (recorded with the screen's activity). */
	public static void onEvent(android.support.v4.app.Fragment fragment, String eventId, Object... values) {
		// A null fragment, or one whose getActivity returns null, gives a null context, which the
		// Context form accepts. The cast keeps the call on that form instead of this one.
		onEvent(fragment == null ? null : (Context) fragment.getActivity(), eventId, values);
	}

	/**
	 * This works like the Fragment form of onEvent, but routes the call through track.
	 */
	public static void track(android.support.v4.app.Fragment fragment, String eventId, Object... values) {
		track(fragment == null ? null : (Context) fragment.getActivity(), eventId, values);
	}
}
