/*
 * Console check of groupList on the strings 1 to 9, plus the output of String.join and a regex
 * split. groupList puts gap fillers between elements and then cuts the sequence into groups of at
 * most maxCount entries.
 */
package k.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Test {
	public static void main(String[] args) {
		List<String> l = new ArrayList<>();
		for (int i = 1; i <= 9; i++) {
			l.add(i + "");
		}
		System.out.println(l);
		// Trace: the padded list is 1,null,2,...,null,9 (17 entries). Each new group skips a
		// leading null, which prints [[1, null, 2], [3, null, 4], [5, null, 6], [7, null, 8],
		// [9]].
		System.out.println(groupList(l, 3, 1, null));
		// Prints unchanged, because groupList copies the elements into its own list before
		// clearing it.
		System.out.println(l);
		
		String[] value = {"1", "2", "", "", "3"};
		
		System.out.println(String.join("#ROW#", value));
		
		
		System.out.println(Arrays.toString("123$;123".split("\\$;")));
	}
	
	/**
	 * A maxCount of zero or less puts everything in one group. A null or empty originList returns
	 * one empty group, because the first group is added before the loop.
	 */
	public static <E> List<List<E>> groupList(List<E> originList, int maxCount, int gap, E gapFiller) {
		List<List<E>> res = new ArrayList<>();
		int cnt = originList == null ? 0 : originList.size();
		List<E> list = new ArrayList<>();
		for (int i = 0; i < cnt; i++) {
			list.add(originList.get(i));
			if (i != cnt-1) {
				for (int j = 0; j < gap; j++) {
					list.add(gapFiller);
				}
			}
		}
		
		cnt = list == null ? 0 : list.size();
		if (maxCount <= 0) {
			maxCount = cnt;
		}
		
		int pageCounter = 0;
		List<E> cList = new ArrayList<>();
		res.add(cList);
		
		for (int i = 0; i < cnt; i++) {
			if (pageCounter == maxCount) {
				cList = new ArrayList<>();
				res.add(cList);
				pageCounter = 0;
			}
			if (cList != null) {
				// a group never starts with a gap filler; fillers stand between the elements, at
				// the positions that are no multiple of gap + 1
				if (!(cList.size() == 0 && gap > 0 && i % (gap + 1) != 0)) {
					cList.add(list.get(i));
					pageCounter++;
				}
			}
		}
		
		// Clears only the internal padded copy; originList and the returned groups keep their
		// elements.
		list.clear();
		list = null;
		
		return res;
	}
}
