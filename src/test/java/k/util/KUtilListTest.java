/*
 * Checks KUtil's small list, array and text helpers. These cover paging a list with filler items
 * between entries, counting columns past skipped ones, and searching and indexing arrays and split
 * strings. They also cover null-tolerant comparison, trimming a StringBuilder and picking a free
 * file name.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import k.TestHost;

class KUtilListTest {
	static {
		TestHost.SESSION.getClass();
	}

	/** Fillers go between items; a page never starts with the filler instance itself. */
	@Test
	void pagingWithGapFillers() {
		String f = new String("F");
		// Page size 3 with one filler: a, F and b fill the first page, and the filler before c is
		// dropped because it would start the next page.
		assertEquals(List.of(List.of("a", f, "b"), List.of("c")), KUtil.groupList(List.of("a", "b", "c"), 3, 1, f));
		assertEquals(List.of(List.of("a"), List.of("b"), List.of("c")), KUtil.groupList(List.of("a", "b", "c"), 1, 1, f));
		// Page size 0 keeps a single page, with two fillers between a and b.
		assertEquals(List.of(List.of("a", f, f, "b")), KUtil.groupList(List.of("a", "b"), 0, 2, f));
		// Only the filler instance is dropped: an equal string keeps its place.
		assertEquals(List.of(List.of("a"), List.of("F"), List.of("b")), KUtil.groupList(List.of("a", new String("F"), "b"), 1, 0, f));

		List<String> withGaps = new ArrayList<>(List.of(f, "a", f, f, "b"));
		// Leading fillers are dropped and pages hold 2. The filler that would open the second page
		// goes, and the input list ends up empty.
		assertEquals(List.of(List.of("a", f), List.of("b")), KUtil.groupListWithGapAdded(withGaps, 2, f));
		assertTrue(withGaps.isEmpty());

		Map<String, String> m1 = Map.of("k", "1"), m2 = Map.of("x", "2"), m3 = Map.of("k", "3"), gap = Map.of();
		// With key k, the only filler falls between m2 and m3. With an empty key, every item
		// except the last is followed by one.
		assertEquals(List.of(List.of(m1, m2, gap, m3)), KUtil.groupList(List.of(m1, m2, m3), 0, 1, gap, "k"));
		assertEquals(List.of(List.of(m1, gap), List.of(m2, gap), List.of(m3)), KUtil.groupList(List.of(m1, m2, m3), 2, 1, gap, ""));
	}

	@Test
	void skippedColumns() {
		assertEquals(5, KUtil.getNextColNumber(2, new int[] { 4 }, 2));
		// Counts 2 usable columns after 3: 4 and 5 are skipped, so the result is 6 and then 7.
		assertEquals(7, KUtil.getNextColNumber(3, new int[] { 4, 5 }, 2));
		assertEquals(4, KUtil.getNextColNumber(2, null, 2));
	}

	@Test
	void arraysAndText() {
		assertEquals(1, KUtil.inArray(3, new int[] { 1, 3 }));
		assertEquals(1, KUtil.inArray("b", new String[] { "a", "b" }));
		assertTrue(KUtil.inArray("b", "a|b", "\\|"));
		assertTrue(KUtil.inArray("", "a", ","));
		assertFalse(KUtil.inArray("a", "a", ""));

		assertEquals("", KUtil.getValueInArray(new String[] { "a", "b" }, 2));
		// Splitting keeps inner empty fields, so index 2 is b. The trailing field and index -1
		// give an empty string.
		assertEquals("b", KUtil.getValueInArray("a,,b,", 2, ","));
		assertEquals("", KUtil.getValueInArray("a,,b,", 3, ","));
		assertEquals("", KUtil.getValueInArray("a,b", -1, ","));

		// The String form treats null as equal to an empty string; the Object form does not.
		assertTrue(KUtil.compare((String) null, ""));
		assertFalse(KUtil.compare("a", "b"));
		assertTrue(KUtil.compare((Object) null, null));
		assertFalse(KUtil.compare((Object) null, ""));
		assertTrue(KUtil.compare((Object) 1, 1));

		StringBuilder sb = new StringBuilder("a, b, ");
		KUtil.removeEnd(sb, 2);
		assertEquals("a, b", sb.toString());
		// Removing more characters than the builder holds leaves it unchanged.
		KUtil.removeEnd(sb, 9);
		assertEquals("a, b", sb.toString());
	}

	@Test
	void newFile() throws Exception {
		File dir = Files.createTempDirectory(Path.of(System.getenv("TEMP")), "i9").toFile();
		String base = dir.getAbsolutePath() + "\\Report";
		assertEquals(new File(base + ".xlsx"), KUtil.getNewFile(dir, "Report", "xlsx"));
		new File(base + ".xlsx").createNewFile();
		new File(base + "(1).xlsx").createNewFile();
		assertEquals(new File(base + "(2).xlsx"), KUtil.getNewFile(dir, "Report", "xlsx"));
	}
}
