/*
 * Checks KChineseSpliter.getDivideVals, which cuts text at a split flag and then wraps each piece
 * to a width in which full-width characters count as two.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class KChineseSpliterTest {

	@Test
	void cutsAtSplitFlag() {
		// Width -1 means no wrapping; flags next to each other give an empty piece, and a trailing
		// flag adds no empty piece at the end.
		assertEquals(List.of("a", "", "b c"), KChineseSpliter.getDivideVals("a$$b c$", -1, "$"));
		assertEquals(List.of("a$b"), KChineseSpliter.getDivideVals("a$b", -1, null));
	}

	@Test
	void wrapsCountingFullWidthAsTwo() {
		// U+4E2D U+6587 U+5B57 are full-width: two fit in 4.
		assertEquals(List.of("abcd", "ef"), KChineseSpliter.getDivideVals("abcdef", 4, null));
		// "a" plus one full-width character has width 3, and the next would make 5, more than 4,
		// so it starts a new line.
		assertEquals(List.of("a\u4e2d", "\u6587\u5b57", "b"), KChineseSpliter.getDivideVals("a\u4e2d\u6587\u5b57b", 4, null));
		// The text is cut at "\n" first; then "c" plus a full-width character would be 3, more
		// than 2, so each ends up on its own line.
		assertEquals(List.of("ab", "c", "\u4e2d"), KChineseSpliter.getDivideVals("ab\nc\u4e2d", 2, "\n"));
	}

	@Test
	void emptyValueGivesOneEmptyLine() {
		List<String> res = KChineseSpliter.getDivideVals("", 4, ";");
		assertEquals(List.of(""), res);
		// The returned list can be changed; remove does not throw.
		res.remove(0);
	}
}
