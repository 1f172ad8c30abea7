/*
 * Stand-in for RootTools (not served by the package registries here), with the members the
 * app calls. Root comes from the program named by the system property "roottools.su"
 * (default "su"); a test can name one that gives no root.
 */
package com.stericson.RootTools;

public class RootTools {

	public static final String SU_PROPERTY = "roottools.su";

	public static Shell getShell(boolean root) {
		String program = root ? System.getProperty(SU_PROPERTY, "su") : "sh";
		return new Shell(program.trim().split("\\s+"));
	}

	/** True when the root shell reports uid 0. */
	public static boolean isAccessGiven() {
		final StringBuilder uid = new StringBuilder();
		Command id = new Command(0, "id -u") {
			@Override
			public void output(int id, String line) {
				uid.append(line.trim());
			}
		};
		return succeeds(id) && uid.toString().equals("0");
	}

	/**
	 * Copies through the root shell and says whether it worked. On a phone remountAsRw would
	 * remount /system writable first; this machine has nothing to remount.
	 */
	public static boolean copyFile(String source, String destination, boolean remountAsRw,
			boolean preserveFileAttributes) {
		Command cp = new Command(0, "cp " + (preserveFileAttributes ? "-p " : "")
				+ quote(source) + " " + quote(destination)) {
			@Override
			public void output(int id, String line) {
			}
		};
		return succeeds(cp);
	}

	/** Runs the command in the root shell; true when it ended with exit code 0. */
	private static boolean succeeds(Command command) {
		try {
			getShell(true).add(command).waitForFinish();
		} catch (Exception e) {
			return false;
		}
		return command.getExitCode() == 0;
	}

	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
