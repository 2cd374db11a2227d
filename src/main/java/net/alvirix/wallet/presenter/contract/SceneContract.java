/*
 * Pairs a scene list presenter, which queries pages by number, with a view that either replaces
 * its list along with an extra View or appends a loaded page.
 */
package net.alvirix.wallet.presenter.contract;

import android.view.View;

import java.util.List;

import net.alvirix.wallet.node.SceneNode;

public class SceneContract {

    public interface IAccountTypeView {

        void updateAdapter(List<SceneNode> data, View view);

        void loadMoreAdapter(List<SceneNode> data);

    }

    public interface IAccountTypePresenter {

        void queryCharactarBook(int pageNum);

        void itemClick(SceneNode node);

    }

}
