/*
 * Builds the multipart request for the admin single-image upload. The image File and the admin
 * token become form-data fields in a UTF-8 body, and the params are logged and returned for the
 * caller to send. Unlike the scan request it also sets the SSL socket factory, to null.
 */
package com.galvano.property.android.bridge.http.request.admin;

import com.galvano.property.android.bridge.http.HttpParameters;
import org.xutils.common.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * 地址：/admin/api/upload
 */
public class AdminUpload extends HttpParameters {

    /**
     * 上传图片（单张）
     */
    public static RequestParams getHttpAdminUpload(File image, String token) {
        String url = "https://api.example/admin/api/upload";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        //image  --图片文件,form-data
        listRequest.add(new KeyValue("image", image));
        //token  --管理员登录验证的token
        listRequest.add(new KeyValue("token", token));
        MultipartBody body = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(body);
        LogUtil.d(requestParams.toString());
        return requestParams;
    }
}
