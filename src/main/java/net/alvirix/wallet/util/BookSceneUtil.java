/*
 * Names scene ids 0 to 8 and splits them into a role's recommended scenes and the remaining ones.
 * Both lists are built from recommend(role), and each row holds distinct ids, so for any role the
 * two lists together contain every id exactly once.
 */
package net.alvirix.wallet.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.node.SceneNode;

/**
 * 账本场景。场景 id 与 NodeUtil.getTypeNode 的模板一致；按角色（1 高中，2 大学，3 工作）推荐。
 */
public class BookSceneUtil {

    private static final String[] SCENE_NAMES = {"日常", "上学", "商务", "家庭", "出行", "装修", "结婚", "宝宝", "宠物"};

    /**
     * Rows are indexed by role minus 1: high school, university, work.
     */
    private static final int[][] RECOMMEND_SCENES = {
            {0, 1, 4},
            {0, 1, 4, 8},
            {0, 2, 3, 4},
    };

    private Context context;

    public BookSceneUtil(Context context) {
        this.context = context;
    }

    public String getSceneForId(int sceneId) {
        // Ids outside 0 to 8 fall back to scene 0, so 12 gets the name of scene 0.
        return SCENE_NAMES[sceneId >= 0 && sceneId < SCENE_NAMES.length ? sceneId : 0];
    }

    private int[] recommend(int role) {
        // Roles outside 1 to 3 fall back to row 1, the university list, so role 0 gets scenes 0,
        // 1, 4 and 8.
        return RECOMMEND_SCENES[role >= 1 && role <= RECOMMEND_SCENES.length ? role - 1 : 1];
    }

    /**
     * @return 角色推荐的场景
     */
    public List<SceneNode> getCharactarScene(int role) {
        List<SceneNode> scenes = new ArrayList<>();
        for (int id : recommend(role)) {
            scenes.add(buildScene(id));
        }
        return scenes;
    }

    /**
     * @return 其余的场景
     */
    public List<SceneNode> getCharactarMoreScene(int role) {
        List<SceneNode> scenes = new ArrayList<>();
        int[] recommend = recommend(role);
        // Keeps ascending id order while skipping recommended ids; role 3 yields scenes 1, 5, 6, 7
        // and 8.
        for (int id = 0; id < SCENE_NAMES.length; id++) {
            boolean recommended = false;
            for (int r : recommend) {
                recommended |= r == id;
            }
            if (!recommended) {
                scenes.add(buildScene(id));
            }
        }
        return scenes;
    }

    private SceneNode buildScene(int id) {
        SceneNode node = new SceneNode();
        node.setScene_id(id);
        node.setScene_name(getSceneForId(id));
        return node;
    }
}
