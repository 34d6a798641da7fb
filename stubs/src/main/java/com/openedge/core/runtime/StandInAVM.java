/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in AVM: no ABL runs here. Each command is logged as "procedure | parameter"; its result
 * is the text of "<procedure file name>.answer" in the folder named by the system property
 * openedge.standin.answers. The lines "handler name|message" of "<procedure file name>.requests"
 * in that folder are handed, after the run, to the IDE command handler registered under that
 * name, as the ABL side would send them ("\n" in a message is a line break); the responses are
 * logged.
 * The log is the file named by openedge.standin.log, else avm.log in the answers folder, and
 * standard output.
 */
public class StandInAVM implements IAVMClient {

	public static final String ANSWERS = "openedge.standin.answers";
	public static final String LOG = "openedge.standin.log";

	private final String name;
	private final AVMRuntimeManager manager;
	private final List<IAVMRuntimeListener> listeners = new CopyOnWriteArrayList<>();

	public StandInAVM(String name, AVMRuntimeManager manager) {
		this.name = name;
		this.manager = manager;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void bringToTop() {
		log("bringToTop");
	}

	@Override
	public void runProgressCommand(ProgressCommand command) {
		log(command.procedure + " | " + command.parameter);
		String file = new File(command.procedure).getName();
		command.finish(read(file + ".answer").stripTrailing());
		for (String line : read(file + ".requests").split("\\R")) {
			int split = line.indexOf('|');
			if (split < 0) {
				continue;
			}
			String handlerName = line.substring(0, split);
			IAVMInputCommandHandler handler = manager.getCommandHandler(handlerName);
			if (handler == null) {
				log("no IDE command handler " + handlerName);
				continue;
			}
			String message = line.substring(split + 1).replace("\\n", "\n");
			handler.processRequest(() -> message);
			if (handler.needResponse()) {
				log(handlerName + " response: " + handler.getResponse());
			}
		}
	}

	/** Starts this AVM: its listeners hear that it started. */
	public void start() {
		for (IAVMRuntimeListener listener : listeners) {
			listener.runtimeStarted(this);
		}
	}

	@Override
	public void addAVMRuntimeListener(IAVMRuntimeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeAVMRuntimeListener(IAVMRuntimeListener listener) {
		listeners.remove(listener);
	}

	private static String read(String fileName) {
		String folder = System.getProperty(ANSWERS);
		File file = new File(folder == null ? "" : folder, fileName);
		try {
			return folder == null || !file.isFile() ? "" : Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	private void log(String text) {
		String line = "[AVM " + name + "] " + text;
		System.out.println(line);
		String answers = System.getProperty(ANSWERS);
		String log = System.getProperty(LOG, answers == null ? null : new File(answers, "avm.log").getPath());
		if (log == null) {
			return;
		}
		try {
			Files.writeString(new File(log).toPath(), line + System.lineSeparator(), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			System.out.println(e);
		}
	}
}
