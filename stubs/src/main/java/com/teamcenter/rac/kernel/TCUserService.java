// Stand-in for the PLM server's user services: named handlers that the host registers, run on call.
package com.teamcenter.rac.kernel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class TCUserService {
	private final Map<String, Function<Object[], Object>> handlers = new HashMap<>();

	public void register(String name, Function<Object[], Object> handler) {
		handlers.put(name, handler);
	}

	public Object call(String name, Object[] args) throws TCException {
		Function<Object[], Object> h = handlers.get(name);
		if (h == null) {
			throw new TCException("No user service named " + name);
		}
		return h.apply(args);
	}
}
