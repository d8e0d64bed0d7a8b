/*
 * Builds the POST parameters for the admin scan endpoint. The data field from the scanned code and
 * the admin token go as form-data into a UTF-8 multipart body, and the params are logged and
 * returned unsent. No timestamp or signature is added; only these two fields travel.
 */
package com.galvano.property.android.bridge.http.request.admin;

import com.galvano.property.android.bridge.http.HttpParameters;
import org.xutils.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * 地址：/admin/api/scan
 */
public class AdminScan extends HttpParameters {

    /**
     * 获取“正常访客”扫码信息
     */
    public static RequestParams getHttpAdminScan(String data, String token) {
        String url = "https://api.example/admin/api/scan";
        RequestParams requestParams = new RequestParams(url);
        List<KeyValue> listRequest = new ArrayList<>();
        //data --二维码中的data字段,form-data
        listRequest.add(new KeyValue("data", data));
        //token --管理员登录验证的token
        listRequest.add(new KeyValue("token", token));
        MultipartBody body = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(body);
        // Logs the built params through xUtils LogUtil before the caller hands them to the HTTP
        // layer.
        LogUtil.d(requestParams.toString());
        return requestParams;
    }
}
