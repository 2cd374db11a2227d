/*
 * Lets the user choose one of three roles and saves the choice to the server. initViewData lights
 * the marker for the cached role. A tap hides every marker, shows a progress bar for the tapped
 * role and sends the update. On success the cached user node and the marker are updated, a bus
 * event announces the change and the screen closes; on failure the screen closes without touching
 * the cached role.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.TitleBarBuilder;

public class UserCharacterActivity extends BaseActivity implements View.OnClickListener{

    private ImageView highSchoolLight;

    private ImageView collegeLight;

    private ImageView socialLight;

    private ProgressBar highSchoolProgress;

    private ProgressBar collegeProgress;

    private ProgressBar socialProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        initViewData();
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_user_charecter;
    }

    @Override
    public void initTitleBar(){
        super.initTitleBar();

        new TitleBarBuilder(this).setTitle(R.string.character_title);
    }

    @Override
    public void initView(){
        super.initView();
        highSchoolLight = (ImageView) findViewById(R.id.high_school_light);
        collegeLight = (ImageView) findViewById(R.id.college_light);
        socialLight = (ImageView) findViewById(R.id.social_light);

        findViewById(R.id.high_school).setOnClickListener(this);
        findViewById(R.id.college).setOnClickListener(this);
        findViewById(R.id.social).setOnClickListener(this);

        highSchoolProgress = (ProgressBar) findViewById(R.id.high_school_progressbar);
        collegeProgress = (ProgressBar) findViewById(R.id.college_progressbar);
        socialProgress = (ProgressBar) findViewById(R.id.social_progressbar);
    }

    @Override
    public void initViewData(){
        super.initViewData();
        // The role is read only from the cached user node; no request is made here.
        int role = PeopleNodeManager.getInstance().getUserNode().getRole();
        showLightForRole(role);

    }

    // role: 1 = high school, 2 = college, 3 = social
    private void showLightForRole(int role){
        // This only turns a marker on and never hides the others, so updateCharacter hides all
        // markers first. A role outside 1 to 3 shows none.
        if(role == 1){
            highSchoolLight.setVisibility(View.VISIBLE);
        }else if(role == 3){
            socialLight.setVisibility(View.VISIBLE);

        }else if(role == 2){
            collegeLight.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.college:
                // Each tap sends its role code even when it equals the current role.
                updateCharacter(2);
                break;
            case R.id.high_school:
                updateCharacter(1);
                break;
            case R.id.social:
                updateCharacter(3);
                break;
        }
    }

    private void updateCharacter(final int character) {
        // While the request runs, no marker is visible and only the tapped role's progress bar
        // shows.
        highSchoolLight.setVisibility(View.GONE);
        socialLight.setVisibility(View.GONE);
        collegeLight.setVisibility(View.GONE);
        if(character == 1){
            highSchoolProgress.setVisibility(View.VISIBLE);
        }else if(character == 3){
            socialProgress.setVisibility(View.VISIBLE);
        }else if(character == 2){
            collegeProgress.setVisibility(View.VISIBLE);
        }
        HttpClient.getInstance().enqueue(UserInfoBuild.updateCharacter(character), new BaseResponseHandler<String>(this, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // hideProgressBars clears all three bars, so it does not need to know which one
                // was shown.
                UserCharacterActivity.this.hideProgressBars();
                UserCharacterActivity.this.showLightForRole(character);

                // The role is written into the manager's user node and set back through
                // setUserNode, so later reads of the user see the new value.
                UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
                userNode.setRole(character);
                PeopleNodeManager.getInstance().setUserNode(userNode);

                // character changed
                RxBus.getDefault().send(new RxBusEvent(1021));

                // Listeners for event id 1021 get the signal before this screen finishes.
                UserCharacterActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, ErrorNode node) {
                super.onFailure(statusCode, node);
                // The cached role is left unchanged, and the progress bar is not hidden because
                // the screen closes anyway.
                UserCharacterActivity.this.finish();
            }
        });
    }

    private void hideProgressBars(){
        highSchoolProgress.setVisibility(View.GONE);
        socialProgress.setVisibility(View.GONE);
        collegeProgress.setVisibility(View.GONE);
    }
}
