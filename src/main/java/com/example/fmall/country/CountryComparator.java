/*
 * Orders CountrySortModel entries by sortLetters: "@" sorts before every other letter, "#" sorts
 * after every other letter, and all other letters use plain string order.
 */
package com.example.fmall.country;

import java.util.Comparator;

/**
 * 
 * 
 * 按首字母排序
 *
 */
public class CountryComparator implements Comparator<CountrySortModel> {
	@Override
	public int compare(CountrySortModel lhs, CountrySortModel rhs) {
		if (lhs.sortLetters.equals(rhs.sortLetters)) {
			return 0;
		} else if (lhs.sortLetters.equals("@") || rhs.sortLetters.equals("#")) {
			return -1;
		} else if (lhs.sortLetters.equals("#") || rhs.sortLetters.equals("@")) {
			return 1;
		} else {
			return lhs.sortLetters.compareTo(rhs.sortLetters);
		}
	}

}
