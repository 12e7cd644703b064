/*
 * Retrofit resolves the relative path against the base URL and sends the one part as a
 * multipart/form-data POST body.
 */
package com.welretra.zaoban.remote;

import com.welretra.zaoban.bean.MattingRespBean;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 抠图接口：上传图片（表单字段 file），返回 base64 图片。
 */
public interface ApiService {

    @Multipart
    @POST("zaoban/new/api/matting")
    Call<MattingRespBean> matting(@Part MultipartBody.Part file);
}
