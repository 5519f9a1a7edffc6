// Stand-in for the PLM server's dataset: named references are files copied into and out of a store folder.
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TCComponentDataset extends TCComponent {
	private static Path store;
	private final Map<String, List<Path>> refs = new LinkedHashMap<>();

	public TCComponentDataset(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentDataset(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}

	private static synchronized Path store() throws IOException {
		if (store == null) {
			store = Files.createTempDirectory("tc-store");
		}
		return store;
	}

	public boolean isCheckedOut() {
		return "Y".equals(getValue("checked_out"));
	}

	/** Copies each file into the store under its reference name; the files given replace that reference's files. */
	public void setFiles(String[] paths, String[] refNames) throws TCException {
		try {
			for (String ref : refNames) {
				for (Path old : refs.getOrDefault(ref, new ArrayList<>())) {
					Files.deleteIfExists(old);
				}
				refs.remove(ref);
			}
			for (int i = 0; i < paths.length; i++) {
				Path src = Paths.get(paths[i]);
				Path dir = Files.createDirectories(store().resolve(getUid()).resolve(refNames[i]));
				Path dest = Files.copy(src, dir.resolve(src.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				refs.computeIfAbsent(refNames[i], k -> new ArrayList<>()).add(dest);
			}
		} catch (IOException e) {
			throw new TCException("Cannot store files of " + this + ": " + e);
		}
	}

	/** Copies the files of the reference (all references for "") into dir. */
	public File[] getFiles(String refName, String dir) throws TCException {
		List<File> res = new ArrayList<>();
		try {
			for (Map.Entry<String, List<Path>> e : refs.entrySet()) {
				if (refName == null || refName.isEmpty() || refName.equals(e.getKey())) {
					for (Path p : e.getValue()) {
						res.add(Files.copy(p, Paths.get(dir, p.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING).toFile());
					}
				}
			}
		} catch (IOException e) {
			throw new TCException("Cannot export files of " + this + ": " + e);
		}
		return res.toArray(new File[0]);
	}
}
