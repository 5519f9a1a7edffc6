/*
 * Checks that KLovValue shows its display value but compares, hashes and matches as a set member
 * or map key by its real value alone.
 */
package k.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teamcenter.soa.client.model.LovValue;

class KLovValueTest {
	@Test
	void equalityByRealValue() {
		KLovValue a = new KLovValue(new LovValue("A1", "Alpha"));
		assertEquals("Alpha", a.toString());
		assertEquals(a, new KLovValue("A1", "Other"));
		assertNotEquals(a, new KLovValue("A2", "Alpha"));
		assertNotEquals(a, "A1");
		// A null LovValue gives an empty real value, so it equals a KLovValue built from an empty
		// real value; two built from a null real value are not equal, even with the same display
		// text.
		KLovValue none = new KLovValue((LovValue) null);
		assertEquals("", none.getRealValue());
		assertEquals(none, new KLovValue("", null));
		assertNotEquals(new KLovValue(null, "x"), new KLovValue(null, "x"));
		// equal values are one set member and find each other as map keys
		assertEquals(1, new HashSet<>(List.of(a, new KLovValue("A1", "Other"))).size());
		assertEquals("v", new HashMap<>(Map.of(a, "v")).get(new KLovValue("A1", null)));
	}
}
