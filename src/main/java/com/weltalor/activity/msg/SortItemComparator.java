/*
 * Orders ContactSortModel items by sort letter, with '#' first, '@' last and the rest in string
 * order, so the letters B, #, A, @ sort as #, A, B, @. Items with equal letters compare as 0, so a
 * stable sort keeps their incoming order. An argument of any other type throws ClassCastException.
 */
package com.weltalor.activity.msg;

import java.util.Comparator;

public class SortItemComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		ContactSortModel contact1 = (ContactSortModel) o1;
		ContactSortModel contact2 = (ContactSortModel) o2;
		return compareSortItems(contact1, contact2);
	}

	public int compareSortItems(ContactSortModel contact1, ContactSortModel contact2) {
		if (contact1.getSortLetters().equals(contact2.getSortLetters())) {
			return 0;
		} else if (contact1.getSortLetters().equals("@")
				|| contact2.getSortLetters().equals("#")) {
			return 1;
		} else if (contact1.getSortLetters().equals("#")
				|| contact2.getSortLetters().equals("@")) {
			return -1;
		} else {
			return contact1.getSortLetters().compareTo(contact2.getSortLetters());
		}
	}
}
