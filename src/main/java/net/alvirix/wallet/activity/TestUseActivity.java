/*
 * Developer screen that switches the backend server or inserts random records. Choosing a server
 * stores its index under server_select (0 test, 1 pre-release, 2 release), loads the matching base
 * URL and logs the user out. The two data buttons show a toast and do nothing unless someone is
 * logged in.
 */
package net.alvirix.wallet.activity;

import android.os.Bundle;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.util.LoginUserUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

public class TestUseActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TitleBarBuilder(this).setTitle(R.string.test_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test_use;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_server_test:
                // The test branch loads its URL before storing the selection, while the other two
                // store first. In all three branches logout runs last.
                ApiUtil.loadURL();
                SPUtils.put(this, "server_select", 0);
                logout();
                break;
            case R.id.mine_server_pre_release:
                SPUtils.put(this, "server_select", 1);
                ApiUtil.loadPreReleaseURL();
                logout();
                break;
            case R.id.mine_server_release:
                SPUtils.put(this, "server_select", 2);
                ApiUtil.loadReleaseURL();
                logout();
                break;
            case R.id.wallet_add_data:
                // The early break leaves the switch before any RecordStorage is created, so no
                // data is written without a login.
                if (!PeopleNodeManager.getInstance().isLogin()) {
                    ToastUtil.makeToast(this, "死鬼，先登录");
                    break;
                }
                RecordStorage storage = new RecordStorage(this);
                storage.createRandomData();
                break;
            case R.id.wallet_add_all_data:
                if (!PeopleNodeManager.getInstance().isLogin()) {
                    ToastUtil.makeToast(this, "死鬼，先登录");
                    break;
                }
                // Unlike the single-batch button, this one shows a success toast once
                // createRandomAllData returns.
                RecordStorage storage1 = new RecordStorage(this);
                storage1.createRandomAllData();
                ToastUtil.makeToast(this, "添加成功");
                break;
        }
    }
    /**
     * 注销
     */
    private void logout(){
        LoginUserUtil.loginOut(this);
    }




}
