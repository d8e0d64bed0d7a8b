/*
 * Builds the request for the repair order list. It sends only the login token as form-data in a
 * UTF-8 multipart body, then logs and returns the params for the caller to send.
 */
package com.galvano.property.android.bridge.http.request.estate;

import com.galvano.property.android.bridge.http.HttpParameters;
import org.xutils.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * 地址：/estate/api/repair_info
 */
public class RepairInfo extends HttpParameters {

    /**
     * 获取报修单列表
     */
    public static RequestParams getHttpEstateRepairInfo(String token) {
        String url = "https://api.example/estate/api/repair_info";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        //token --登录验证的token
        listRequest.add(new KeyValue("token", token));
        // The one-field list still goes through MultipartBody, so the token is sent as form-data
        // rather than as a query parameter.
        MultipartBody body = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(body);
        LogUtil.d(requestParams.toString());
        return requestParams;
    }
}
