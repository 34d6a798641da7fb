package com.sellarix.java.oea.plugins.modimate.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.model.TodoOccurrence;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class TodoParserTest {

	@Test
	void findsTodosInCommentsOnly() {
		TodoParser parser = new TodoParser();
		parser.parseDocument(new Document(String.join("\n",
				"/* TODO: check the totals */",
				"MESSAGE \"TODO in a string\" VIEW-AS ALERT-BOX. // TODO line comment",
				"/* outer",
				"   /* nested TODO */ TODO */",
				"")));

		assertEquals(1, parser.getTodoRoots().size());
		assertEquals("TODO", parser.getTodoRoots().get(0).getName());
		List<TodoOccurrence> todos = parser.getOccurrences();
		assertEquals(List.of("check the totals", "line comment", "TODO", "TODO"), todos.stream().map(TodoOccurrence::getName).toList());
		assertEquals(List.of(0, 1, 3, 3), todos.stream().map(TodoOccurrence::getStartLine).toList());
		assertEquals(todos, parser.getTodoRoots().get(0).getToDos());
	}
}
