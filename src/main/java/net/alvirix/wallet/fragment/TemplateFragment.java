/*
 * Lists server-provided templates in a two-column grid and opens PhotoFilterActivity for the one
 * tapped. initRMethod sends the template-list request, and a successful response with its result
 * flag set is stored in themes and shown. On a tap, openTheme builds a local path from the
 * template folder and the file name of the template's zip URL. If a file is already there, the
 * filter screen opens at once. Otherwise a progress dialog covers a download to that path, which
 * ends in launching the filter screen or showing a failure toast.
 */
package net.alvirix.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.wonderful.PhotoFilterActivity;
import net.alvirix.wallet.adapter.TemplateAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceGridItemDecoration;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.node.Themes;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.ToastUtil;

public class TemplateFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private RecyclerView recyclerView;
    private TemplateAdapter adapter;

    private List<Theme> themes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the list requested only once, and later calls reuse the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_template, container, false);
            initView();
            initRMethod();
        }
        super.removeView(rootView);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(activity));
        // The adapter starts empty until the template-list response arrives.
        adapter = new TemplateAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is the themes list set
                // after a successful response.
                openTheme((Theme) adapter.getData().get(position));
            }
        });
        rootView.findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // The request runs asynchronously, and only success is overridden here, so failures are
        // handled by BaseResponseHandler.
        HttpClient.getInstance().enqueue(
                ApiBuild.getWonderfulList(activity),
                new BaseResponseHandler<Themes>(activity, Themes.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        Themes object = (Themes) response.getObject();
                        // A null object or a false result flag leaves the current list unchanged.
                        if (object != null && object.isResult()) {
                            themes = object.getList();
                            adapter.setNewData(themes);
                        }
                    }
                }
        );
    }

    /**
     * download template if not existed
     */
    private void openTheme(final Theme theme) {
        // A template without a zip URL does nothing when tapped.
        String zip_url = theme.getZip_url();
        if (TextUtils.isEmpty(zip_url)) {
            return;
        }
        // The local path depends only on the file name taken from the URL, so two URLs with the
        // same file name map to the same local file.
        String templatePath = SystemUtil.getTemplateFolder()
                + IOLib.getFileName(zip_url);
        // Any file already at that path counts as downloaded, and the filter screen opens without
        // network access.
        if (FileUtil.doesExisted(templatePath)) {
            // The filter screen receives the template's small image and its zip URL, not the local
            // path.
            PhotoFilterActivity.startActivity(activity, theme.getImg_s(),
                    theme.getZip_url());
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            ProgressDialog.showProgress(getActivity(), progressDialog);
            // ex_object carries the local target path, so the download is written where the
            // existence check above looks next time.
            HttpRequest httpRequest = new HttpRequest.Builder()
                    .request(HttpClient.getRequest(zip_url))
                    .ex_object(templatePath)
                    .build();
            HttpClient.getInstance().download(httpRequest, new BaseResponseHandler<String>(activity, String.class) {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    // The dialog is dismissed on both success and failure, before the next screen
                    // opens or the toast appears.
                    ProgressDialog.dismissProgress(getActivity(), progressDialog);
                    PhotoFilterActivity.startActivity(activity, theme.getImg_s(),
                            theme.getZip_url());
                }

                @Override
                public void onFailure(int code, ErrorNode node) {
                    super.onFailure(code, node);
                    ProgressDialog.dismissProgress(getActivity(), progressDialog);
                    // On failure the user stays on this list, and nothing is launched.
                    ToastUtil.makeToast(activity, R.string.template_down_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Posts the same event 1068 as the photo list's left button.
                RxBus.getDefault().send(new RxBusEvent(1068));
                break;
        }
    }

}
