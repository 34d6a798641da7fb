/*
 * Imports additional UI fields into the file of the active editor by handing that editor to
 * AdditionalUIFieldImporter and calling importFields once per command run.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.refactoring.AdditionalUIFieldImporter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/*
 A handler to import additional UI fields to an OpenEdge ABL file.
 */
public class ImportAdditionalUIFieldsHandler extends AbstractHandler {

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // The editor is passed on exactly as HandlerUtil returns it, null included.
    AdditionalUIFieldImporter importer = new AdditionalUIFieldImporter(HandlerUtil.getActiveEditor(event));
    importer.importFields();

    return null;
  }

}
