/*
 * Stand-in for RootTools' Shell. This machine stands in for the rooted phone: each added
 * command starts the shell program, gets its lines on standard input, and every line the
 * shell prints goes to the command's output(id, line).
 */
package com.stericson.RootTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class Shell {

	private final String[] program;

	Shell(String[] program) {
		this.program = program;
	}

	public Command add(final Command command) throws IOException {
		final Process process = new ProcessBuilder(program)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		command.started(process);
		try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line : command.command)
				in.write(line + "\n");
		} catch (IOException e) {
			// the shell ended before it read every line; its exit code tells the rest
		}
		Thread reader = new Thread(new Runnable() {
			public void run() {
				int exitCode = -1;
				try (BufferedReader out = new BufferedReader(
						new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
					String line;
					while ((line = out.readLine()) != null)
						command.output(command.id, line);
					exitCode = process.waitFor();
				} catch (IOException | InterruptedException e) {
					process.destroyForcibly();
				}
				command.finish(exitCode);
			}
		});
		reader.setDaemon(true);
		reader.start();
		return command;
	}
}
