/*
 * Static helpers for generic arrays, comma-separated strings and comment lists.
 */
package ir.elritix.util;

import ir.elritix.model.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ArrayUtil {
	/**
	 * Returns second when first is null and first when second is null. Otherwise it returns an
	 * array of first's runtime type, for example lengths 2 and 3 give 5 elements, first's then
	 * second's. If second is empty, toArray fits into first and returns first itself.
	 */
	public static <T> T[] concat(T[] first, T[] second) {
		if (first != null) {
			if (second == null) {
				second = first;
			} else {
				List<T> both = new ArrayList<T>(first.length + second.length);
				Collections.addAll(both, first);
				Collections.addAll(both, second);
				second = both.toArray(first);
			}
		}
		return second;
	}

	public static <T> boolean isEmpty(T[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * The input must not be null; [a, null, b] gives [a, b].
	 */
	public static <T> T[] removeNulls(T[] array) {
		List<T> result = new ArrayList<T>();
		for (T t : array) {
			if (t != null) {
				result.add(t);
			}
		}

		// keep the runtime component type of the input array
		return result.toArray(Arrays.copyOf(array, 0));
	}

	public static String encodeCSV(String[] input) {
		if (input == null || input.length == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (String str : input) {
			builder.append(str + ",");
		}
		// Drops the trailing comma: {"a","b"} builds "a,b," and returns "a,b".
		return builder.substring(0, builder.length() - 1);
	}

	public static String[] decodeCSV(String input) {
		if (input == null || input.length() == 0) {
			return new String[] {};
		}
		List<String> results = new ArrayList<String>();
		// Trims pieces and drops blank ones: " a, ,b" gives ["a", "b"].
		for (String str : input.split(",")) {
			if (str.trim().length() > 0) {
				results.add(str.trim());
			}
		}

		return results.toArray(new String[] {});
	}

	/**
	 * Reverses in place and returns the same array.
	 */
	public static Comment[] reverse(Comment[] data) {
		if(data.length==0) {
			return data;
		}
		for (int left=0, right=data.length-1; left<right; left++, right--) {
			// exchange the first and last
			Comment temp = data[left];
			data[left]  = data[right];
			data[right] = temp;
		}
		return data;
	}

}
