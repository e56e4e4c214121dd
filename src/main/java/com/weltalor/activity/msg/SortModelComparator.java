/*
 * Orders GroupSortModel items by sort letter, with '#' first, '@' last and other letters in string
 * order, so Z, #, C become #, C, Z. Equal letters compare as 0, and Collections.sort keeps such
 * rows in their incoming order. An argument that is not a GroupSortModel throws
 * ClassCastException.
 */
package com.weltalor.activity.msg;

import java.util.Comparator;

public class SortModelComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		GroupSortModel group1 = (GroupSortModel) o1;
		GroupSortModel group2 = (GroupSortModel) o2;
		return compareSortModels(group1, group2);
	}

	public int compareSortModels(GroupSortModel group1, GroupSortModel group2) {
		if (group1.getSortLetters().equals(group2.getSortLetters())) {
			return 0;
		} else if (group1.getSortLetters().equals("@")
				|| group2.getSortLetters().equals("#")) {
			return 1;
		} else if (group1.getSortLetters().equals("#")
				|| group2.getSortLetters().equals("@")) {
			return -1;
		} else {
			return group1.getSortLetters().compareTo(group2.getSortLetters());
		}
	}
}
