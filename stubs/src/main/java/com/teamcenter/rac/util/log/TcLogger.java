// Stand-in for the PLM client's logger: names its log file, in the temp folder.
package com.teamcenter.rac.util.log;

import java.io.File;

public class TcLogger {

	public static String getCurrentLoggingFile() {
		return new File(System.getProperty("java.io.tmpdir"), "client.log").getPath();
	}
}
