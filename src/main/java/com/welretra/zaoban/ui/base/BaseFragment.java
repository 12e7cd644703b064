/*
 * Base for the app's fragments. onAttach keeps the context, and onCreate passes the arguments to
 * initArguments and registers with the default EventBus. onCreateView inflates and initializes the
 * layout once, then returns the same cached view on later calls. On first inflation only, the
 * hooks run in this order: prepareView, ButterKnife binding, restoreState when there is saved
 * state, initViews, initData. onDestroy unregisters and drops the arguments, and onDetach drops
 * the context.
 */
package com.welretra.zaoban.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    protected Bundle arguments;
    /**
     * Non-null only between onAttach and onDetach, and isLoggedIn reads preferences through it.
     */
    protected Context context;
    public View rootView;

    public void navigateTo(Class<?> cls) {
        navigateTo(cls, null);
    }

    public void navigateTo(Class<?> cls, Bundle args) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (null != args){
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    public void showToast(String message) {
        // getResources needs the fragment attached to a host, so nothing is shown once it is
        // detached.
        if (isAdded()) {
            ToastUtils.showStyledToast(message);
        }
    }

    public void showToast(int resDw) {
        if (isAdded()) {
            ToastUtils.showStyledToast(getResources().getString(resDw));
        }
    }

    /**
     * 获取application对象
     * @return    application
     */
    public Application getZbApplication(){
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getApplication();
    }

    protected abstract int getLayoutId();

    protected void initArguments(Bundle savedArguments){

    }


    protected void initViews(View view){

    }

    /**
     * 布局加载后、绑定视图前调用
     */
    protected void prepareView(View rootView){

    }
    protected void initData(){

    }

    protected void restoreState(Bundle savedBundleState){

    }


    public boolean isLoggedIn(){
        boolean phoneLogin = SpUtils.getBoolean(context, "isMobileLogin");
        boolean thirdLogin = SpUtils.getBoolean(context, "isThirdLogin");
        // True when either the mobile-login or the third-party-login preference flag is set.
        return phoneLogin || thirdLogin ? true : false;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String TAG = "fra-" + getClass().getSimpleName();
        arguments = getArguments();
        initArguments(arguments);
        EventBus.getDefault().register(this);
    }

    /**
     * 视图已存在时复用，否则加载布局并初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still sit in the previous container, and a View can have only one
        // parent, so it is removed first. None of the init hooks run again on this path, and
        // savedInstanceState is ignored.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }else{
            //视图还未存在
            rootView = inflater.inflate(getLayoutId(), container, false);
            prepareView(rootView);
            ButterKnife.bind(this, rootView);
            if (null != savedInstanceState){
                restoreState(savedInstanceState);
            }
            initViews(rootView);
            initData();

        }
        return rootView;
    }

    /**
     * This empty handler lets EventBus registration in onCreate succeed. Subclasses override it to
     * receive Message events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msg) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        arguments = null;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
