package com.sellarix.java.oea.plugins.querygenerator;

import com.openedge.core.runtime.IAVMInputCommandHandler;
import com.openedge.core.runtime.IAVMRuntimeManager;
import com.openedge.pdt.core.OECommonServicesPlugin;
import com.sellarix.java.oea.plugins.querygenerator.handlers.EditorInsertCommandHandler;
import com.sellarix.java.oea.plugins.querygenerator.handlers.LoadPluginSettingHandler;
import com.sellarix.java.oea.plugins.querygenerator.handlers.SavePluginSettingHandler;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class Activator extends AbstractUIPlugin {

  // The plug-in ID
  public static final String PLUGIN_ID = "com.sellarix.java.oea.plugins.querygenerator";

  // The shared instance
  private static Activator plugin;
  
  // Lowest ID to be used for registered command handlers
  private static int MIN_HANDLER_ID = 5000;

  /*
  * (non-Javadoc)
  * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
  */
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Set after super.start and before handler registration, so getDefault() returns null until
    // the bundle has started.
    plugin = this;
    registerCommandHandlers();
  }

  /*
  * (non-Javadoc)
  * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
  */
  public void stop(BundleContext context) throws Exception {
    // Cleared before super.stop, so getDefault() returns null from here on.
    plugin = null;
    super.stop(context);
  }
  
  public static Activator getDefault() {
    return plugin;
  }

  /**
  * Returns an image descriptor for the image file at the given
  * plug-in relative path
  * 
  * @param path
  *      the path
  * @return the image descriptor
  */
  public static ImageDescriptor getImageDescriptor(String path) {
    return imageDescriptorFromPlugin(PLUGIN_ID, path);
  }

  // Registers the command handlers
  private void registerCommandHandlers() {
    // Register command handler
    int handlerId = registerCommandHandler(MIN_HANDLER_ID, new EditorInsertCommandHandler());
    if (handlerId > 0) {
      EditorInsertCommandHandler.setRequestId(handlerId);
    }
    
    // After a success the search starts at the ID just taken, which is occupied and skipped. After
    // a failure (0) it restarts at MIN_HANDLER_ID. Example: 5000 is taken by the first handler, so
    // this one gets 5001.
    handlerId = registerCommandHandler(Math.max(handlerId, MIN_HANDLER_ID), new LoadPluginSettingHandler());
    if (handlerId > 0) {
      LoadPluginSettingHandler.setRequestId(handlerId);
    }
    
    handlerId = registerCommandHandler(Math.max(handlerId, MIN_HANDLER_ID), new SavePluginSettingHandler());
    if (handlerId > 0) {
      SavePluginSettingHandler.setRequestId(handlerId);
    }
  }
  
  // Registers a command handler
  private int registerCommandHandler(int offset, IAVMInputCommandHandler commandHandler) {
    // Check if handler is not NULL
    if (commandHandler == null)  {
      // 0 means nothing was registered; callers only store IDs above 0.
      return 0;
    }

    // Get runtime manager
    IAVMRuntimeManager runtimeManager = OECommonServicesPlugin.getDefault().getRuntimeManager();
    // Takes the lowest free ID at or above offset, stopping before Integer.MAX_VALUE.
    for (int i = offset; i < Integer.MAX_VALUE; i++) {
      // Check if handler ID is still free
      if (runtimeManager.getCommandHandler(i) == null) {
        // Register handler
        runtimeManager.registerCommandHandler(i, commandHandler);
        return i;
      }
    }
    // No free ID found, return 0
    return 0;
  }
}
