package com.weltalor.activity.msg;

import java.util.Comparator;

public class SortModelComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		GroupSortModel contact1 = (GroupSortModel) o1;
		GroupSortModel contact2 = (GroupSortModel) o2;
		return compareSortModels(contact1, contact2);
	}

	public int compareSortModels(GroupSortModel list1, GroupSortModel list2) {
		// '#' sorts before every other letter and '@' after every other letter; all other letters
		// compare as plain strings. Example order: '#', 'A', 'Z', '@'.
		if (list1.getSortLetters().equals(list2.getSortLetters())) {
			return 0;
		} else if (list1.getSortLetters().equals("@")
				|| list2.getSortLetters().equals("#")) {
			return 1;
		} else if (list1.getSortLetters().equals("#")
				|| list2.getSortLetters().equals("@")) {
			return -1;
		} else {
			return list1.getSortLetters().compareTo(list2.getSortLetters());
		}
	}
}
