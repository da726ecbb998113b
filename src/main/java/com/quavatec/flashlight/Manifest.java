/*
 * Holds one permission name as a string constant for other code to reference.
 */
package com.quavatec.flashlight;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.DTAD.Super.Bright.Torch.Light.Powerful.Flashlight.App.permission.C2D_MESSAGE";
	}
}
