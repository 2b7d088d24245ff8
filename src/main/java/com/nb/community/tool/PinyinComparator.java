/*
 * Orders Shequ items by first letter, with "@" first, "#" last, and other letters in string order.
 */
package com.nb.community.tool;

import com.nb.community.model.Shequ;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Shequ> {

	public int compare(Shequ o1, Shequ o2) {
		// Equal first letters compare as a tie.
		if (o1.getFirstAlphabet().equals(o2.getFirstAlphabet())) {
			return 0;
		} else if (o1.getFirstAlphabet().equals("@")
				|| o2.getFirstAlphabet().equals("#")) {
			return -1;
		} else if (o1.getFirstAlphabet().equals("#")
				|| o2.getFirstAlphabet().equals("@")) {
			return 1;
		} else {
			return o1.getFirstAlphabet().compareTo(o2.getFirstAlphabet());
		}
	}

}
