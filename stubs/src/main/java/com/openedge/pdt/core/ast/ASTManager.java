/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast;

import com.openedge.pdt.core.ast.model.ICompilationUnit;
import com.openedge.pdt.core.ast.model.IParameter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IDocument;

/**
 * A plain reader of ABL sources, no compiler: it finds the statements of the text (comments and
 * strings left out), its callables (methods, constructors, destructors, procedures, functions and
 * their prototypes, events) with their parameters, its properties and enum members, and its
 * multi-line comments. A callable reaches from the comments right before it to the end of its
 * block.
 */
public class ASTManager {

	private static final ASTManager INSTANCE = new ASTManager();

	private static final String NAME = "([\\w#$%&.-]+)";
	private static final String MODIFIERS = "(?:(?:PUBLIC|PRIVATE|PROTECTED|PACKAGE-PRIVATE|PACKAGE-PROTECTED|STATIC|ABSTRACT|OVERRIDE|FINAL|SERIALIZABLE|NON-SERIALIZABLE)\\s+)*";
	private static final Pattern[] CALLABLES = {
			Pattern.compile("^(METHOD)\\s+" + MODIFIERS + "(?:CLASS\\s+)?\\S+\\s+" + NAME + "\\s*\\((.*)\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
			Pattern.compile("^(CONSTRUCTOR|DESTRUCTOR)\\s+" + MODIFIERS + NAME + "\\s*\\((.*)\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
			Pattern.compile("^(PROCEDURE)\\s+" + NAME + "()", Pattern.CASE_INSENSITIVE),
			Pattern.compile("^(FUNCTION)\\s+" + NAME + "[^(]*(?:\\((.*)\\))?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL) };
	private static final Pattern EVENT = Pattern.compile("^DEFINE\\s+" + MODIFIERS + "EVENT\\s+" + NAME + ".*?\\((.*)\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PROPERTY = Pattern.compile("^DEFINE\\s+" + MODIFIERS + "PROPERTY\\s+" + NAME, Pattern.CASE_INSENSITIVE);
	private static final Pattern ENUM = Pattern.compile("^DEFINE\\s+(?:FLAGS\\s+)?ENUM\\s+", Pattern.CASE_INSENSITIVE);
	private static final Pattern ENUM_ITEM = Pattern.compile("([\\w#$%&-]+)(\\s*=\\s*[^\\s,]+(?:\\s*,\\s*[^\\s,]+)*)?");
	private static final Pattern PROCEDURE_PARAMETER = Pattern.compile("^DEFINE\\s+(?:INPUT|OUTPUT|INPUT-OUTPUT|RETURN)\\s+PARAMETER\\s+" + NAME + "\\s+(?:AS|LIKE)\\s+(?:CLASS\\s+)?" + NAME, Pattern.CASE_INSENSITIVE);
	private static final Pattern PARAMETER = Pattern.compile("^(?:(?:INPUT|OUTPUT|INPUT-OUTPUT|RETURN)\\s+)?" + NAME + "\\s+AS\\s+(?:CLASS\\s+)?" + NAME, Pattern.CASE_INSENSITIVE);
	private static final Pattern LABEL = Pattern.compile("^[\\w#$%&-]+$");

	public static ASTManager getASTManager() {
		return INSTANCE;
	}

	/**
	 * The text is split into statements and matched with regular expressions; OpenEdge instead
	 * builds its AST with its own ABL parser.
	 */
	public ICompilationUnit getAST(IDocument document) {
		return new Unit(document.get());
	}

	/**
	 * Folding regions of an ABL text, {offset, length}: each multi-line comment and each callable
	 * block, up to the start of the line after it.
	 */
	public static List<int[]> getFoldingRegions(String text) {
		Unit unit = new Unit(text);
		List<int[]> regions = new ArrayList<>();
		for (int[] comment : unit.comments) {
			if (text.substring(comment[0], comment[1]).contains("\n")) {
				regions.add(lines(text, comment));
			}
		}
		for (int[] block : unit.blocks) {
			regions.add(lines(text, block));
		}
		return regions;
	}

	private static int[] lines(String text, int[] range) {
		int end = text.indexOf('\n', range[1]);
		end = end < 0 ? text.length() : end + 1;
		return new int[] { range[0], end - range[0] };
	}

	private static class Unit implements ICompilationUnit {

		final List<int[]> comments = new ArrayList<>();
		final List<int[]> blocks = new ArrayList<>();
		final List<MethodDeclaration> methods = new ArrayList<>();
		final List<ConstructorDeclaration> constructors = new ArrayList<>();
		final List<CallableDeclaration> destructors = new ArrayList<>();
		final List<CallableDeclaration> procedures = new ArrayList<>();
		final List<CallableDeclaration> functions = new ArrayList<>();
		final List<CallableDeclaration> prototypes = new ArrayList<>();
		final List<EventDeclaration> events = new ArrayList<>();
		final List<PropertyDeclaration> properties = new ArrayList<>();
		final List<EnumeratorItem> enumItems = new ArrayList<>();

		Unit(String text) {
			String code = blankCommentsAndStrings(text);
			Deque<Object[]> open = new ArrayDeque<>();
			int start = -1;
			for (int i = 0; i < code.length(); i++) {
				char c = code.charAt(i);
				if (start < 0) {
					if (!Character.isWhitespace(c)) {
						start = i;
					} else {
						continue;
					}
				}
				boolean last = i + 1 == code.length() || Character.isWhitespace(code.charAt(i + 1));
				if ((c == '.' || c == ':') && last) {
					statement(text, code.substring(start, i).trim(), start, i + 1, c == ':', open);
					start = -1;
				}
			}
		}

		private void statement(String text, String statement, int start, int end, boolean opensBlock, Deque<Object[]> open) {
			String upper = statement.toUpperCase();
			if (opensBlock && LABEL.matcher(statement).matches()) {
				return;
			}
			if (upper.matches("END(\\s.*)?")) {
				Object[] block = open.poll();
				if (block != null && block[0] instanceof Matcher header) {
					callable(text, header, (int) block[1], end, false, block[2]);
				}
				return;
			}
			for (Pattern callable : CALLABLES) {
				Matcher header = callable.matcher(statement);
				if (header.find()) {
					List<IParameter> parameters = parameters(header.group(3));
					if (opensBlock) {
						open.push(new Object[] { header, start, parameters });
					} else {
						callable(text, header, start, end, true, parameters);
					}
					return;
				}
			}
			Matcher matcher;
			if (opensBlock) {
				open.push(new Object[] { statement, start });
			}
			if ((matcher = PROCEDURE_PARAMETER.matcher(statement)).find() && !open.isEmpty() && open.peek()[0] instanceof Matcher) {
				@SuppressWarnings("unchecked")
				List<IParameter> parameters = (List<IParameter>) open.peek()[2];
				parameters.add(parameter(matcher.group(1), matcher.group(2)));
			} else if ((matcher = EVENT.matcher(statement)).find()) {
				events.add(new EventDeclaration(matcher.group(1), leadingComment(text, start), end, parameters(matcher.group(2))));
			} else if ((matcher = PROPERTY.matcher(statement)).find()) {
				properties.add(new PropertyDeclaration(matcher.group(1), start, end));
			} else if ((matcher = ENUM.matcher(statement)).find()) {
				Matcher item = ENUM_ITEM.matcher(statement);
				int from = matcher.end();
				while (item.find(from)) {
					enumItems.add(new EnumeratorItem(item.group(1), start + item.start(), start + item.end()));
					from = item.end();
				}
			}
		}

		private void callable(String text, Matcher header, int start, int end, boolean prototype, Object parameters) {
			@SuppressWarnings("unchecked")
			List<IParameter> list = (List<IParameter>) parameters;
			String name = header.group(2);
			int from = leadingComment(text, start);
			switch (header.group(1).toUpperCase()) {
			case "METHOD" -> methods.add(new MethodDeclaration(name, from, end, list));
			case "CONSTRUCTOR" -> constructors.add(new ConstructorDeclaration(name, from, end, list));
			case "DESTRUCTOR" -> destructors.add(new CallableDeclaration(name, from, end, list));
			case "PROCEDURE" -> procedures.add(new CallableDeclaration(name, from, end, list));
			default -> (prototype ? prototypes : functions).add(new CallableDeclaration(name, from, end, list));
			}
			if (!prototype) {
				blocks.add(new int[] { start, end });
			}
		}

		/**
		 * The start of the comments that stand right before the offset, one after the other (from
		 * the start of the first one's line when only blanks precede it there), else the offset.
		 */
		private int leadingComment(String text, int offset) {
			int start = offset;
			for (int i = comments.size() - 1; i >= 0; i--) {
				int[] comment = comments.get(i);
				if (comment[1] > start) {
					continue;
				}
				if (!text.substring(comment[1], start).isBlank()) {
					break;
				}
				start = comment[0];
			}
			int lineStart = text.lastIndexOf('\n', start - 1) + 1;
			if (start < offset && text.substring(lineStart, start).isBlank()) {
				start = lineStart;
			}
			return start;
		}

		private static List<IParameter> parameters(String list) {
			List<IParameter> parameters = new ArrayList<>();
			if (list != null) {
				for (String parameter : list.split(",")) {
					Matcher matcher = PARAMETER.matcher(parameter.trim());
					if (matcher.find()) {
						parameters.add(parameter(matcher.group(1), matcher.group(2)));
					}
				}
			}
			return parameters;
		}

		private static IParameter parameter(String name, String dataType) {
			return new IParameter() {
				public String getName() {
					return name;
				}

				public com.openedge.pdt.core.ast.model.IDataType getDataType() {
					return () -> dataType;
				}
			};
		}

		/** The text with comments and strings as spaces (line breaks kept); notes the comments. */
		private String blankCommentsAndStrings(String text) {
			StringBuilder code = new StringBuilder(text);
			int i = 0;
			while (i < text.length()) {
				int from = i;
				char c = text.charAt(i);
				if (text.startsWith("/*", i)) {
					int depth = 0;
					do {
						if (text.startsWith("/*", i)) {
							depth++;
							i += 2;
						} else if (text.startsWith("*/", i)) {
							depth--;
							i += 2;
						} else {
							i++;
						}
					} while (depth > 0 && i < text.length());
					comments.add(new int[] { from, i });
				} else if (text.startsWith("//", i)) {
					while (i < text.length() && text.charAt(i) != '\n') {
						i++;
					}
				} else if (c == '"' || c == '\'') {
					i++;
					while (i < text.length() && text.charAt(i) != c) {
						i += text.charAt(i) == '~' ? 2 : 1;
					}
					i = Math.min(i + 1, text.length());
				} else {
					i++;
					continue;
				}
				for (int j = from; j < i; j++) {
					if (code.charAt(j) != '\n' && code.charAt(j) != '\r') {
						code.setCharAt(j, ' ');
					}
				}
			}
			return code.toString();
		}

		public List<MethodDeclaration> getMethods() {
			return methods;
		}

		public List<ConstructorDeclaration> getConstructors() {
			return constructors;
		}

		public List<? extends CallableDeclaration> getDestructor() {
			return destructors;
		}

		public List<? extends CallableDeclaration> getProcedures() {
			return procedures;
		}

		public List<? extends CallableDeclaration> getFunctions() {
			return functions;
		}

		public List<? extends CallableDeclaration> getFunctionPrototypes() {
			return prototypes;
		}

		public List<EventDeclaration> getEvents() {
			return events;
		}

		public List<PropertyDeclaration> getProperties() {
			return properties;
		}

		public List<EnumeratorItem> getEnumItems() {
			return enumItems;
		}
	}
}
