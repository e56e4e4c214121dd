package com.weltalor.activity.msg;

import java.util.Comparator;

public class SortItemComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		ContactSortModel contact1 = (ContactSortModel) o1;
		ContactSortModel contact2 = (ContactSortModel) o2;
		return compareSortItems(contact1, contact2);
	}

	public int compareSortItems(ContactSortModel list1, ContactSortModel list2) {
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
