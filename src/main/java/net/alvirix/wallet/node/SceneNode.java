/*
 * Groups a list of AccountNode records under a scene name and a numeric id.
 */
package net.alvirix.wallet.node;

import java.util.List;

import net.alvirix.wallet.node.db.AccountNode;

/**
 * Scene信息
 */
public class SceneNode {

    private String sceneName;
    private int sceneId;
    private List<AccountNode> list;

    /**
     * The accessor names (scene_name, scene_id, mList) differ from the field names, and the list
     * is returned and stored by reference, not copied.
     */
    public String getScene_name() {
        return sceneName;
    }

    public void setScene_name(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getScene_id() {
        return sceneId;
    }

    public void setScene_id(int sceneId) {
        this.sceneId = sceneId;
    }

    public List<AccountNode> getmList() {
        return list;
    }

    public void setmList(List<AccountNode> list) {
        this.list = list;
    }
}
