/*
 * Fills the scene screen with recommended book scenes for a chosen character type, each with the
 * accounts stored for that scene. A footer view with a "more" button is inflated once in the
 * constructor and handed to the view with the first list. Tapping the button loads the remaining
 * scenes for the same type and appends them. Tapping a scene opens AddBookActivity with that
 * scene's id.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddBookActivity;
import net.alvirix.wallet.node.SceneNode;
import net.alvirix.wallet.presenter.contract.SceneContract;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.util.BookSceneUtil;

public class ScenePresenter implements View.OnClickListener, SceneContract.IAccountTypePresenter {
    private Context context;
    private SceneContract.IAccountTypeView sceneView;
    private AccountStorage accountStorage;
    private View footerView;
    /**
     * Saved by queryCharactarBook so that the "more" button loads scenes for the same type. It is
     * 0 if that method has not run yet.
     */
    private int charactarType;

    private List<SceneNode> scenes;

    public ScenePresenter(Context context, SceneContract.IAccountTypeView sceneView) {
        this.context = context;
        this.sceneView = sceneView;

        accountStorage = new AccountStorage(context);
        // The same footer instance goes to the view each time. Its button routes to this
        // presenter's onClick.
        footerView = View.inflate(context, R.layout.footer_scene_more, null);
        footerView.findViewById(R.id.scene_more).setOnClickListener(this);
    }

    @Override
    public void queryCharactarBook(int charactarType) {
        this.charactarType = charactarType;
        List<SceneNode> recommendBook = new BookSceneUtil(context).getCharactarScene(charactarType);

        //为每个场景内账本赋值
        for (SceneNode sceneNode : recommendBook) {
            // Each scene's list comes from AccountStorage.queryForAccountScene using that scene's
            // id, so a scene with no stored accounts gets whatever that query returns for it.
            sceneNode.setmList(accountStorage.queryForAccountScene(sceneNode.getScene_id()));
        }
        sceneView.updateAdapter(recommendBook, footerView);
    }

    public void queryMoreBook() {
        List<SceneNode> listRest = new BookSceneUtil(context).getCharactarMoreScene(charactarType);

        //为每个场景内账本赋值
        for (SceneNode sceneNode : listRest) {
            sceneNode.setmList(accountStorage.queryForAccountScene(sceneNode.getScene_id()));
        }
        // Unlike the first load, these scenes are appended through loadMoreAdapter, and the footer
        // is not passed again.
        sceneView.loadMoreAdapter(listRest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scene_more:
                queryMoreBook();
                break;
        }
    }

    @Override
    public void itemClick(SceneNode accountNode) {
        Intent intent = new Intent(context, AddBookActivity.class);
        // AddBookActivity receives only the scene id, under the extra key "object".
        intent.putExtra("object", accountNode.getScene_id());
        context.startActivity(intent);
    }
}
