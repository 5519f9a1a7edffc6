// Stand-in for the PLM client's session: the in-memory model of the server. It holds preferences,
// texts, the current user, the type components and every component by UID.
// Outside the client, preferences load from the file named by the system property "tc.prefs":
// one "name=value" a line, a name given again adds a value.
package com.teamcenter.rac.kernel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.teamcenter.rac.aif.AbstractAIFOperation;

public class TCSession {
	private final TCPreferenceService preferenceService = new TCPreferenceService();
	private final TCTextService textService = new TCTextService();
	private final TCUserService userService = new TCUserService();
	private final Map<String, TCComponentType> types = new HashMap<>();
	private final Map<String, TCComponent> components = new LinkedHashMap<>();
	private TCComponentUser user;
	private String status;
	private int nextUid;

	public TCSession() {
		String file = System.getProperty("tc.prefs");
		if (file == null) {
			return;
		}
		try {
			Map<String, List<String>> prefs = new LinkedHashMap<>();
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				int i = line.indexOf('=');
				if (i > 0) {
					prefs.computeIfAbsent(line.substring(0, i).trim(), k -> new ArrayList<>()).add(line.substring(i + 1));
				}
			}
			prefs.forEach((k, v) -> preferenceService.setStringValues(k, v.toArray(new String[0])));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read preferences " + file, e);
		}
	}

	synchronized String register(TCComponent comp) {
		String uid = "uid" + (++nextUid);
		components.put(uid, comp);
		return uid;
	}

	void addTypeComponent(TCComponentType type) {
		types.put(type.getTypeName(), type);
	}

	/** All components of the model, in the order they were made. */
	public List<TCComponent> getComponents() {
		return new ArrayList<>(components.values());
	}

	public TCComponent stringToComponent(String uid) throws TCException {
		return uid == null ? null : components.get(uid);
	}

	public TCComponentType getTypeComponent(String name) {
		return types.get(name);
	}

	public TCPreferenceService getPreferenceService() {
		return preferenceService;
	}

	public TCTextService getTextService() {
		return textService;
	}

	public TCUserService getUserService() {
		return userService;
	}

	public TCComponentUser getUser() {
		return user;
	}

	public void setUser(TCComponentUser user) {
		this.user = user;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		System.out.println("[status] " + status);
	}

	/** Runs the operation in the background, as the client does. */
	public void queueOperation(AbstractAIFOperation op) {
		new Thread(() -> {
			try {
				op.executeOperation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
