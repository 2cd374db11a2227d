/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lua.AppActivity (not the real engine): the engine is a host
 * that is not rebuilt here; this plain Activity stands where the launcher shell starts it after the resource update.
 */
package org.cocos2dx.lua;

import android.app.Activity;

public class AppActivity extends Activity {
}
