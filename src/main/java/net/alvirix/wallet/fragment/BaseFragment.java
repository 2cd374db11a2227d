/*
 * Base class for fragments. It keeps the host activity from onAttach and subscribes itself to
 * every RxBusEvent from onCreate until onDestroy. It also declares empty init and update hooks for
 * subclasses to override.
 */
package net.alvirix.wallet.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.skin.SkinManager;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Fragment 基类：持有宿主 Activity，接收 RxBus 事件，初始化方法与 BaseActivity 同名
 */
public class BaseFragment extends Fragment implements SkinManager.ISkinUpdate, Action1<RxBusEvent> {
    public String TAG = "BaseFragment";
    public Activity activity;
    public Subscription subscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other context fails this cast.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG becomes the concrete subclass's simple name rather than BaseFragment.
        TAG = getClass().getSimpleName();
        // Each bus event arrives in call, which subclasses override.
        subscription = RxBus.getDefault().toObserverable(RxBusEvent.class).subscribe(this);
    }

    /**
     * 复用的根布局先从旧的父布局上取下
     */
    public void removeView(View rootView) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view without a parent is left as it is.
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    public void initView() {
    }

    public void initPresenter() {
    }

    public void initViewData() {
    }

    public void initRMethod() {
    }

    public void initData() {
    }

    public void updateViewData() {
    }

    @Override
    public void updateSkin() {
    }

    @Override
    public void call(RxBusEvent rxBusEvent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus delivery once the fragment is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
