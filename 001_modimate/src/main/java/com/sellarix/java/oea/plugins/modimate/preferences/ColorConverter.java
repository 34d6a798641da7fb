/*
 * Packs an SWT RGB into one int laid out as 0xRRGGBB, and unpacks such an int back into an RGB.
 */
package com.sellarix.java.oea.plugins.modimate.preferences;

import org.eclipse.swt.graphics.RGB;

public class ColorConverter {

	private ColorConverter()
	{
		
	}
	
	public static int toInt(RGB rgb)
	{
		if (rgb == null)
		{
			throw new IllegalArgumentException("RGB cannot be null");
		}
		
		return ColorConverter.toInt(rgb.red, rgb.green, rgb.blue);
	}

	public static int toInt(int red, int green, int blue) 
	{
		return red << 16 | green << 8 | blue;
	}

	public static RGB fromInt(int colorInt) 
	{
		// Shift, then mask each byte: 0x12AB34 yields red 0x12, green 0xAB and blue 0x34.
		int red = (colorInt >> 16) & 0xFF;
		int green = (colorInt >> 8) & 0xFF;
		int blue = colorInt & 0xFF;
		
		return new RGB(red,green,blue);
	}
}
