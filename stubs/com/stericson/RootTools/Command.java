/*
 * Stand-in for RootTools' Command (RootTools is not served by the package registries here).
 * Holds the lines a shell runs, hands each line that the shell prints to output(id, line) and
 * lets the caller wait for the end.
 */
package com.stericson.RootTools;

import java.util.concurrent.TimeoutException;

public abstract class Command {

	/** How long waitForFinish waits before it gives up on the shell. */
	static final long TIMEOUT_MILLIS = 20000;

	final int id;
	final String[] command;
	private boolean finished = false;
	private int exitCode = -1;
	private Process process;

	public Command(int id, String... command) {
		this.id = id;
		this.command = command;
	}

	public abstract void output(int id, String line);

	synchronized void started(Process process) {
		this.process = process;
	}

	synchronized void finish(int exitCode) {
		this.exitCode = exitCode;
		finished = true;
		notifyAll();
	}

	synchronized int getExitCode() {
		return exitCode;
	}

	public synchronized void waitForFinish() throws InterruptedException, TimeoutException {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!finished) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				if (process != null)
					process.destroyForcibly();
				throw new TimeoutException("shell did not finish: " + String.join("; ", command));
			}
			wait(left);
		}
	}
}
