package com.tortatix.mobile.iat.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups in a query result whose row 0 holds the column names.
 */
public class Methods {

	/**
	 * Returns the first row from 1 on whose column holds value, or -1 when none does.
	 */
	public static int getIndexFromDatabase(String value, List<List<String>> data, int column) {
		int index = -1;
		for (int i = 1; i < data.size(); i++) {
			if (value.equals(data.get(i).get(column))) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Returns, as strings, the numbers of every row from 1 on whose column holds value; empty
	 * when none does.
	 */
	public static List<String> getIndexListFromDatabase(String value, List<List<String>> data, int column) {
		List<String> listIndex = new ArrayList<String>();
		for (int i = 1; i < data.size(); i++) {
			if (value.equals(data.get(i).get(column))) {
				listIndex.add(String.valueOf(i));
			}
		}
		return listIndex;
	}
}
