/*
 * Receives the result of SkinManager.loadSkin: either the loaded skin resources or a failure.
 */
package net.alvirix.wallet.util.skin;

import android.content.res.Resources;

public interface LoadSkinCallBack {
	public void loadSkinFail();
	public void loadSkinSuccess(Resources resources);
}
