/*
 * Builds the request that creates a repair order. Seven string fields (type ID, description, name,
 * mobile, address, image addresses and token) go into a UTF-8 multipart body in the order added.
 * The params are logged and returned unsent. images carries addresses as text, not files, so
 * pictures are referenced by address.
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
 * 地址：/estate/api/repair_add
 */
public class RepairAdd extends HttpParameters {

    /**
     * 创建新报修单
     */
    public static RequestParams getHttpEstateRepairAdd(String type, String content, String realname, String mobile, String address,
                                                       String images, String token) {
        String url = "https://api.example/estate/api/repair_add";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        //type --报修类型ID
        listRequest.add(new KeyValue("type", type));
        //content --报修内容描述
        listRequest.add(new KeyValue("content", content));
        //realname --报修人姓名
        listRequest.add(new KeyValue("realname", realname));
        //mobile --手机号
        listRequest.add(new KeyValue("mobile", mobile));
        //address --报修地址
        listRequest.add(new KeyValue("address", address));
        //images --报修图片地址
        listRequest.add(new KeyValue("images", images));
        //token --登录验证的token
        listRequest.add(new KeyValue("token", token));
        // Values are placed unchanged; no timestamp or signature is added to this request.
        MultipartBody body = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(body);
        LogUtil.d(requestParams.toString());
        return requestParams;
    }
}
