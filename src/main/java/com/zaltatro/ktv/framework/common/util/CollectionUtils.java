/*
 * Answers emptiness, size and indexed reads for collections, maps, arrays and lists, treating null
 * as empty so callers need no null check first. The extra names forward to isEmpty or size.
 */
package com.zaltatro.ktv.framework.common.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe tests and sizes of collections, maps and arrays.
 */
public class CollectionUtils {
	/**
	 * Protected so the alias subclasses can extend it.
	 */
	protected CollectionUtils() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isNotEmpty(Object[] array) {
		return !isEmpty(array);
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return isEmpty(collection);
	}

	public static boolean isMapEmpty(Map<?, ?> map) {
		return isEmpty(map);
	}

	public static boolean isEmptyMap(Map<?, ?> map) {
		return isEmpty(map);
	}

	/**
	 * 0 for null.
	 */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static int size(Object[] array) {
		return array == null ? 0 : array.length;
	}

	public static int getSize(Collection<?> collection) {
		return size(collection);
	}

	/**
	 * The element at index, or null when the list is null or the index is out of range.
	 */
	public static <T> T getItem(List<T> list, int index) {
		// A null return cannot be told apart from a null element at a valid index; for example,
		// index 3 of a 3-element list gives null.
		if (list == null || index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	public static <T> T getItem(T[] array, int index) {
		if (array == null || index < 0 || index >= array.length) {
			return null;
		}
		return array[index];
	}
}
