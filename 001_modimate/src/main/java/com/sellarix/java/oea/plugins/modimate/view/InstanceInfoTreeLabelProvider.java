/*
 * Labels instance info tree rows: ConfigTreeElement labels get a foreground color from their
 * node's packed RGB int, and tree elements supply their own images. One ColorStyler per distinct
 * int is made on first use and cached, so each SWT Color is created once and all are disposed
 * together in dispose.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.instanceinfo.ConfigTreeElement;
import com.sellarix.java.oea.plugins.modimate.preferences.ColorConverter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

public class InstanceInfoTreeLabelProvider extends TreeColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	/**
	 * Keyed by packed 0xRRGGBB int; holds the Color inside each styler until dispose.
	 */
	private Map<Integer, ColorStyler> colorStylers = new HashMap<>();
	
	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof ConfigTreeElement) {
			StyledString styledString = new StyledString();
			ConfigTreeElement treeElement = (ConfigTreeElement)element;
			// Only values above 0 are colored, so 0 and negative values fall back to plain text.
			if (treeElement.getNode().getNodeTextColor() > 0) {
				styledString.append(treeElement.getLabel(), getStyler(treeElement.getNode().getNodeTextColor()));
			}
			else {
				styledString.append(treeElement.getLabel());
			}
			return styledString;
		}
		return super.getStyledText(element);
	}
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof ITreeElement) {
			return ((ITreeElement)element).getImage();
		}
		return super.getImage(element);
	}
	
	private ColorStyler getStyler(int color) {
		if (!this.colorStylers.containsKey(color)) {
			this.colorStylers.put(color, new ColorStyler(ColorConverter.fromInt(color)));
		}
		return this.colorStylers.get(color);
	}
	
	private class ColorStyler extends StyledString.Styler {
		
		Color color = null;
		
		public ColorStyler(RGB rgb) {
			// Display.getCurrent gives a display only on the UI thread, so stylers are built while
			// labels are drawn there.
			this(new Color(Display.getCurrent(), rgb));
		}

		public ColorStyler(Color color) {
			this.color = color;
		}

		@Override
		public void applyStyles(TextStyle textStyle) {
			textStyle.foreground = this.color;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		
		for (ColorStyler styler : this.colorStylers.values()) {
			if (styler.color != null && !styler.color.isDisposed()) {
				styler.color.dispose();
			}
		}
		// Clearing drops stylers whose Colors are now disposed, so a later call builds fresh ones.
		this.colorStylers.clear();
	}
}
