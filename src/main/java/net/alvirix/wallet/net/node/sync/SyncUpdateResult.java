/*
 * Holds a boolean result, a message text and a lastUSN value as plain properties. Nothing here
 * ties message or lastUSN to whether result is true.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncUpdateResult
{
	private boolean result;
	private String message;
	private long lastUSN;

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public long getLastUSN()
	{
		return lastUSN;
	}

	public void setLastUSN(long lastUSN)
	{
		this.lastUSN = lastUSN;
	}
}
