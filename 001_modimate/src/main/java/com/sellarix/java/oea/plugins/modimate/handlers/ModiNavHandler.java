/*
 * Moves the editor to the next or previous occurrence of the same modification as the one at the
 * current selection. execute asks ModiSelectionManager for the occurrence at the selection, then
 * searches from its end going forward or from its start going back. ModiTester filters the
 * candidates so only occurrences of that same modification qualify. When no occurrence is selected
 * or no further one is found, the editor is left unchanged.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.view.ModiSelectionManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/*
 A handler to jump to the next/previous modification of the same type depending on the selected forward flag.
 */
public class ModiNavHandler extends AbstractHandler {

  /**
   * Direction fixed at construction; true starts the search at the selected occurrence's end and
   * moves forward.
   */
  private boolean forward = true;


  /**
   * Creates a new modification navigation handler.
   * @param forward If true, jumps forward. If false, jumps backward.
   */
  public ModiNavHandler(boolean forward) {
    this.forward = forward;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IEditorPart editor = HandlerUtil.getActiveEditor(event);
    IPath path = ModiMateTools.getPath(editor);
    ISelection selection = ModiMateTools.getSelection(editor);

    ModiSelectionManager.ModiSelection modiSelection = ModiSelectionManager.getDefault().getModiSelection(path, selection);
    ModificationOccurrence selectedOccurrence = modiSelection.getModiOccurrence();

    if (selectedOccurrence != null) {
      // The search begins at the edge of the selected occurrence that faces the direction of
      // travel.
      int offset = (forward ? selectedOccurrence.getEnd() : selectedOccurrence.getStart());

      IOutlineOccurrence nextOccurrence = ModiSelectionManager.getDefault().getNextOccurrence(
          path, offset, forward, new ModiTester(selectedOccurrence.getModification()));

      if (nextOccurrence != null) {
        ModiSelectionManager.getDefault().showOccurrence(editor, nextOccurrence, ModiSelectionManager.SelectionMode.AUTO, true);
      }
    }

    return null;
  }


  /**
   * Accepts an occurrence only if it is a ModificationOccurrence whose modification equals the one
   * given at construction; any other occurrence type is rejected.
   */
  private static class ModiTester implements ModiSelectionManager.OccurrenceTester {

    private Modification modification = null;


    public ModiTester(Modification modification) {
      this.modification = modification;
    }


    @Override
    public boolean test(IOutlineOccurrence occurrence) {
      if (occurrence instanceof ModificationOccurrence) {
        return ((ModificationOccurrence)occurrence).getModification().equals(modification);
      }

      return false;
    }

  }

}
