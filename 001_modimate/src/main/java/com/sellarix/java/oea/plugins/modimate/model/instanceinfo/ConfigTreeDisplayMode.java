/*
 * Chooses between configuration and usage data; sent by constant name.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

public enum ConfigTreeDisplayMode {

	Configuration, Usage;

}
