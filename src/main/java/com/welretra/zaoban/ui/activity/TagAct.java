/*
 * Lets a user pick interest tags: loadTags fetches the list through ZbApiClient and fills the
 * grid, taps on cells toggle ids in selectedTagIds, and the finish button submits them once at
 * least three are chosen. Submission posts JSON with OkHttp on a background thread, stores under
 * "hasSelctTag" whether it succeeded, and opens HomeAct whatever the outcome; only return code
 * "1000" also posts the "event_tag" EventBus event.
 */
package com.welretra.zaoban.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tpnet.dns.DnsResolver;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.TagAdapter;
import com.welretra.zaoban.bean.SubmitTagBean;
import com.welretra.zaoban.bean.TagBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户兴趣标签选择界面
 */
public class TagAct extends TransStatusBarActivity {


    GridView gridView;
    TextView tvGoin;

    private List<TagBean.RecordsBean> tagList;
    private TagAdapter tagAdapter;

    /**
     * Tag ids as strings in tap order; each id appears at most once because a second tap removes
     * it.
     */
    private List<String> selectedTagIds = new ArrayList<>() ;


    @Override
    public int getLayoutId() {
        return R.layout.tag_act_layout;
    }

    /**
     * The loading dialog is dismissed in both onNext and onError. The adapter is created only for
     * return code "1000" with a non-empty list, so any other reply leaves the grid empty.
     */
    public void loadTags() {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().queryUserTags(params.createRequestBody())
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new ProgressSubscriber<TagBean>(activity,false) {
               @SuppressLint("NewApi")
               @Override
               public void onNext(TagBean result) {
                   LoadingDialogManager.getInstance().dismiss();
                   if ("1000".equals(result.getReturnCode())) {

                       tagList = result.getRecords();
                       if(tagList != null && tagList.size() > 0) {
                           tagAdapter = new TagAdapter(activity, tagList);
                           gridView.setAdapter(tagAdapter); //绑定adapter
                       }

                   }

               }

               @Override
               public void onError(Throwable t) {
                   super.onError(t);
                   LoadingDialogManager.getInstance().dismiss();
               }

           });

    }


    /**
     * Wired to the tv_goin button by TagAct_ViewBinding. Ids go through Long.parseLong, so each
     * must be a decimal number; for example ["12","7","30"] becomes [12, 7, 30] and is submitted,
     * while two selections only show the toast.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_goin:
                if(selectedTagIds != null && selectedTagIds.size() >= 3) {
                    long[] ids = new long[selectedTagIds.size()];
                    for (int i = 0; i < selectedTagIds.size(); i++) {
                        ids[i] = Long.parseLong(selectedTagIds.get(i));
                    }
                    submitTags(ids);
                }else{
                    showToast("至少选择3个兴趣项");
                }
                break;
        }
    }

    @Override
    public void initData() {
        loadTags();
    }

    @Override
    public void initViews() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tagList != null && tagList.size() > 0) {
                    String tagId = tagList.get(position).getId();
                    // remove receives a String, so the remove(Object) overload drops the matching
                    // id rather than an index.
                    if (!selectedTagIds.contains(tagId)) {
                        selectedTagIds.add(tagId);
                    } else {
                        selectedTagIds.remove(tagId);
                    }

                    // The button takes its active look as soon as one tag is chosen, while
                    // onViewClicked still requires three.
                    if(selectedTagIds != null && selectedTagIds.size() > 0){
                        tvGoin.setBackgroundResource(R.drawable.shape_btn_gradual_style_tagbtn_select);
                        tvGoin.setText("完成，进入造班");
                    }else{
                        tvGoin.setBackgroundResource(R.drawable.shape_btn_gradual_style_tagbtn);
                        tvGoin.setText("至少选择3个兴趣项");
                    }

                    tagAdapter.setSelectedIds(selectedTagIds);
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 提交选中的标签
     * @param tagIds
     */
    private void submitTags(long[] tagIds) {

        // Builds a body like
        // {"tagIds":[12,7,30],"origin":"android","appId":…,"version":…,"token":…} and posts it to
        // the userTag/add path under UrlConfig.httpUrl through a new OkHttpClient that resolves
        // hosts with DnsResolver.
        try {
            String token = SpUtils.getString(activity, "token");
            JSONObject paramsJson = new JSONObject();
            JSONArray jsonArray = new JSONArray() ;
            for(long id : tagIds){
                jsonArray.put(id);
            }
            paramsJson.put("tagIds", jsonArray);
            paramsJson.put("origin", "android");
            paramsJson.put("appId", "YOUR_APP_ID");
            paramsJson.put("version", AppUtil.getVersionName((Context) activity));
            paramsJson.put("token", token);
            String jsonStr = paramsJson.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
            Request request = new Request.Builder()
                    .url(UrlConfig.httpUrl + "zaoban/new/api/userTag/add")
                    .post(body)
                    .build();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.dns(new DnsResolver());
            OkHttpClient client = builder.build();
            // enqueue runs both callbacks on an OkHttp worker thread, which is why toasts are
            // posted with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //网络异常
                    SpUtils.putBoolean(activity,"hasSelctTag",false);
                    navigateTo(HomeAct.class);
                    finish();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("提交失败");
                                }
                            });
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody responseBody = response.body();
                    SubmitTagBean submitTagBean;
                    try {
                        submitTagBean = new Gson().fromJson(responseBody.string(), SubmitTagBean.class);
                    } catch (JsonParseException e) {
                        // A body Gson cannot parse is handled like a network failure: the flag is
                        // set false, HomeAct opens and a failure toast appears.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    // If parsing yields null, as Gson does for an empty body, neither branch runs
                    // and the screen stays open.
                    if (submitTagBean != null) {
                        // Any other return code still leaves for HomeAct, only with the flag false
                        // and no event.
                        if ("1000".equals(submitTagBean.getReturnCode())) {
                            SpUtils.putBoolean(activity,"hasSelctTag",true);
                            EventBus.getDefault().post("event_tag");
                            navigateTo(HomeAct.class);
                            finish();
                        }else{
                            SpUtils.putBoolean(activity,"hasSelctTag",false);
                            navigateTo(HomeAct.class);
                            finish();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            // A JSONException while building the body takes the same route as a failed request,
            // before anything is sent.
            SpUtils.putBoolean(activity,"hasSelctTag",false);
            navigateTo(HomeAct.class);
            finish();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("提交失败");
                }
            });
            e.printStackTrace();
        }
    }
}
