/* Stand-in for the mediation host's CommonSdk, which no registry serves. */
package com.sysafen.enhance.sdks.implementation;

public abstract class CommonSdk extends BaseSdk
{
	public abstract boolean isConfigured();
}
