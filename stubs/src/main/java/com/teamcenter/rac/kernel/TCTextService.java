// Stand-in for the PLM server's localized texts: key -> text, null when the key has none.
package com.teamcenter.rac.kernel;

import java.util.HashMap;
import java.util.Map;

public class TCTextService {
	private final Map<String, String> texts = new HashMap<>();

	public String getTextValue(String key) {
		return texts.get(key);
	}

	public void setTextValue(String key, String text) {
		texts.put(key, text);
	}
}
