/*
 * Maps the current hour, read from CalendarUtil.getHour, to one of six drawable resource ids. Each
 * of the three methods uses the same hour bands: 7–11, 12–13, 14–16, 17–18, 19 through 3 (wrapping
 * past midnight) and 4–6. The methods differ only in the drawable set they pick from: home page,
 * home pop-up, or the "mine" page.
 */
package net.alvirix.wallet.util;

import net.alvirix.wallet.R;

/**
 * 获取时间
 */
public class SceneTimeUtil {
    /**
     * 根据当前时间，返回早中晚首页背景图片
     */
    public static int sceneDayHomeChange(){
        int Hour=CalendarUtil.getHour();
        int Scene_ResourceId=0;
        // Bands are half-open, so hour 12 fails Hour<12 and lands in scene_2. Every int value,
        // even one outside 0–23, matches exactly one branch, so the initial 0 is always replaced.
        if (Hour>=7 && Hour<12) {
            Scene_ResourceId=R.drawable.home_scene_1;
        }else if (Hour>=12 && Hour<14) {
            Scene_ResourceId=R.drawable.home_scene_2;
        }else if (Hour>=14 && Hour<17) {
            Scene_ResourceId=R.drawable.home_scene_3;
        }else if (Hour>=17 && Hour<19) {
            Scene_ResourceId=R.drawable.home_scene_4;
        }else if (Hour>=19 || Hour<4) {
            Scene_ResourceId=R.drawable.home_scene_5;
        }else if (Hour>=4 && Hour<7) {
            Scene_ResourceId=R.drawable.home_scene_6;
        }
        return Scene_ResourceId;
    }
    /**
     * 根据当前时间，返回早中晚首页背景图片(弹窗里面的)
     */
    public static int sceneDayHomeChange2(){
        int Hour=CalendarUtil.getHour();
        int Scene_ResourceId=0;
        // Uses the same bands as sceneDayHomeChange. Keep the two in step so the pop-up matches
        // the home background.
        if (Hour>=7 && Hour<12) {
            Scene_ResourceId=R.drawable.home_push_scene_1;
        }else if (Hour>=12 && Hour<14) {
            Scene_ResourceId=R.drawable.home_push_scene_2;
        }else if (Hour>=14 && Hour<17) {
            Scene_ResourceId=R.drawable.home_push_scene_3;
        }else if (Hour>=17 && Hour<19) {
            Scene_ResourceId=R.drawable.home_push_scene_4;
        }else if (Hour>=19 || Hour<4) {
            Scene_ResourceId=R.drawable.home_push_scene_5;
        }else if (Hour>=4 && Hour<7) {
            Scene_ResourceId=R.drawable.home_push_scene_6;
        }
        return Scene_ResourceId;
    }

    /**
     * 根据当前时间，返回早中晚"我的"页背景图片
     */
    public static int sceneDayMineChange(){
        int Hour=CalendarUtil.getHour();
        int Scene_ResourceId=0;
        // Uses the same bands again, here for the "mine" page set.
        if (Hour>=7 && Hour<12) {
            Scene_ResourceId=R.drawable.mine_scene_1;
        }else if (Hour>=12 && Hour<14) {
            Scene_ResourceId=R.drawable.mine_scene_2;
        }else if (Hour>=14 && Hour<17) {
            Scene_ResourceId=R.drawable.mine_scene_3;
        }else if ((Hour>=17 && Hour<19)) {
            Scene_ResourceId=R.drawable.mine_scene_4;
        }else if ((Hour>=19 || Hour<4)) {
            Scene_ResourceId=R.drawable.mine_scene_5;
        }else if (Hour>=4 && Hour<7) {
            Scene_ResourceId=R.drawable.mine_scene_6;
        }
        return Scene_ResourceId;
    }
}
