/*
 * Loads German–English term pairs from two semicolon-separated CSV files on a background thread
 * and then notifies registered listeners on the SWT display thread. The first file is a default
 * one inside the plugin bundle and the second is a custom one in the bundle's state location.
 * Creating the single instance starts the first load, so getTerms returns an empty or partly
 * filled list until that load finishes. Each call to loadData swaps in a new terms list and fills
 * it from both files before the event is posted. createTerminologyFile writes a header-only file
 * that the loader will accept.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.view.ITerminologyDataChangeListener;
import com.sellarix.java.oea.plugins.modimate.view.ITerminologyDataEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class TerminologyDataManager {
	
	/**
	 * Column separator used both when parsing rows and when writing the header, so the two stay
	 * compatible.
	 */
	private static final String SPLITTER = ";";
	/**
	 * Column order of each row: index 0 is German and index 1 is English; a row needs at least
	 * this many fields, and any extra fields are ignored.
	 */
	private static final Locale[] LOCALES = { Locale.GERMAN, Locale.ENGLISH };
	
	private File defaultTerminologyFile;
	private File customTerminologyFile;
	
	private static volatile TerminologyDataManager instance = null;
	
	private ListenerList listeners = new ListenerList();

	/**
	 * Replaced by a new list on every load, so a caller holding an earlier list keeps the old
	 * contents.
	 */
	private List<Term> terms = new ArrayList<Term>();
	
	/**
	 * Event handed to listeners; it carries the list that the load just filled.
	 */
	private class TerminologyDataEvent implements ITerminologyDataEvent {

		private List<Term> terms = new ArrayList<Term>();
		
		public TerminologyDataEvent(List<Term> terms) {
			this.terms = terms;
		}
		
		@Override
		public List<Term> getTerms() {
			return terms;
		}
	}
	
	/**
	 * Starting the load here means the first getDefault call returns at once, while the terms
	 * arrive later through the change event.
	 */
	private TerminologyDataManager() {
		loadData();
	}

	/**
	 * Creates the single instance lazily on first use.
	 */
	public static TerminologyDataManager getDefault() {

		if (instance == null) {
			instance = new TerminologyDataManager();
		}
		return instance;
	}

	public List<Term> getTerms() {
		return terms;
	}
	
	private class LoadThread extends Thread {
		@Override
		public void run() {
			
			terms = new ArrayList<Term>();

			// The default file is read first and the custom file second, so custom rows follow the
			// defaults; duplicates are checked only within one file, so a row present in both
			// files appears twice.
			loadTerms(getDefaultTerminologyFile());
			loadTerms(getCustomTerminologyFile());
			
			final ITerminologyDataEvent event = new TerminologyDataEvent(terms);

			// asyncExec runs the notification later on the UI thread, so listeners may touch
			// widgets.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					fireTerminologyDataChangeEvent(event);
				}
			});
		}
		
		/**
		 * A null file is skipped, and a missing or unreadable file prints a trace and adds none of
		 * its rows.
		 */
		private void loadTerms(File file){
			
			if (file == null){
				return;
			}
			
			String line = "";
			List<Term> loadedTerms = new ArrayList<Term>();
			
			try(BufferedReader br = new BufferedReader(new FileReader(file))) {
				boolean firstLine = true;
				Set<String> duplicateCheckSet = new HashSet<String>();
				while ((line = br.readLine()) != null) {
					// Blank lines are skipped before the header check, so the header is the first
					// non-empty line even if blank lines come before it.
					if(line.trim().isEmpty()){
						continue;
					}
					
					// the first non-empty line is the header
					if (firstLine){
						firstLine = false;
						continue;
					}

					String[] splitLine = line.split(SPLITTER);
					// String.split drops trailing empty fields, so a row such as "Haus;" gives one
					// field and is skipped.
					if (splitLine.length < LOCALES.length) {
						continue;
					}
					Term term = new Term();
					String duplicateCheckString = "";
					
					for (int i = 0; i < LOCALES.length; i++) {
						term.put(LOCALES[i], splitLine[i].trim());
						// The key joins the lower-cased columns, so "Haus;House" gives
						// "haushouse", and a later "HAUS;house" in the same file is dropped.
						duplicateCheckString += splitLine[i].trim().toLowerCase(LOCALES[i]);
					}
					if(!duplicateCheckSet.contains(duplicateCheckString)){
						loadedTerms.add(term);
						duplicateCheckSet.add(duplicateCheckString);
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			// Rows are added only after the whole file was read, so a read error leaves none of
			// that file's rows in the list.
			terms.addAll(loadedTerms);
		}
	}
	
	/**
	 * Starts a new thread on each call and returns at once; the listeners learn of the result
	 * through the change event.
	 */
	public void loadData() {
		LoadThread thread = new LoadThread();
		thread.start();
	}

	public void fireTerminologyDataChangeEvent(final ITerminologyDataEvent terminologyDataEvent) {
		for (Object listener : listeners.getListeners()) {
			((ITerminologyDataChangeListener) listener).terminologyDataChanged(terminologyDataEvent);
		}
	}

	/**
	 * ListenerList ignores a listener that is already registered, so adding the same one twice has
	 * no effect.
	 */
	public void addOutlineChangeListener(ITerminologyDataChangeListener listener) {
		listeners.add(listener);
	}

	public void removeOutlineChangeListener(ITerminologyDataChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Resolved once and then cached; FileLocator.toFileURL gives a local file URL for the bundle
	 * entry, and building a URI from protocol and path escapes characters such as spaces. On
	 * failure the field stays null and the loader skips it.
	 */
	public File getDefaultTerminologyFile() {
		if (defaultTerminologyFile == null) {
			Bundle bundle = Platform.getBundle("com.sellarix.java.oea.plugins.modimate");

			try {
				URL fileUrl = FileLocator.toFileURL(bundle.getEntry("data/terminology/terminology.csv"));
				defaultTerminologyFile = new File(new URI(fileUrl.getProtocol(), fileUrl.getPath(), null));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return defaultTerminologyFile;
	}

	/**
	 * Uses the same relative path under the state location; the file may not exist yet, in which
	 * case loading it adds nothing until createTerminologyFile is called.
	 */
	public File getCustomTerminologyFile() {
		if (customTerminologyFile == null) {
			Bundle bundle = Platform.getBundle("com.sellarix.java.oea.plugins.modimate");

			IPath stateLoc = Platform.getStateLocation(bundle);

			IPath filePath = stateLoc.append("data/terminology/terminology.csv");

			customTerminologyFile = filePath.toFile();
		}

		return customTerminologyFile;
	}

	/**
	 * Writes only the header row, creating the folder when it does not exist yet.
	 */
	public void createTerminologyFile(File file) {
		// mkdirs returns false when the folder already exists, so isDirectory lets writing go
		// ahead in that case.
		if (file.getParentFile().mkdirs() || file.getParentFile().isDirectory()) {
			try {
				try (PrintWriter out = new PrintWriter(file)) {
					// Header in LOCALES order; the loader skips it as the first non-empty line.
					out.println("German" + SPLITTER + "English");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
