/* Stand-in for the mediation host's overlay Position, which no registry serves. */
package com.sysafen.enhance.sdks.implementation.overlay;

public enum Position
{
	TOP,
	BOTTOM
}
