/*
 * Builds the signed multipart request for the startup image endpoint. It runs the generic
 * key=value&key=value signing loop over a parameter map, hashes the result with the key twice and
 * puts only the signature in a UTF-8 multipart body. The map stays empty, so the loop does nothing
 * and the signature depends only on the key constant.
 */
package com.galvano.property.android.bridge.http.request.common;

import com.galvano.property.android.bridge.http.HttpParameters;
import com.galvano.property.android.bridge.utils.MD5Util;
import org.xutils.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * 地址：/common/api/startup
 */
public class Startup extends HttpParameters {

    /**
     * 获取启动图
     */
    public static RequestParams getHttpCommonStartup(String token) {
        Map<String, String> notNullMap = new HashMap<>();

        //参数按key递增排序拼接为key=value&key=value，末尾拼接秘钥，signature=MD5(MD5(拼接结果))
        String[] stringArray = notNullMap.keySet().toArray(new String[0]);
        Arrays.sort(stringArray, HttpParameters.cmp);
        String unencryptContent = "";
        // With entries {a=1, b=2} in that sorted order the loop would give a=1&b=2: the first pair
        // has no leading & and each later pair does.
        for (int i = 0; i < stringArray.length; i++) {
            if (i == 0) {
                unencryptContent += stringArray[i] + "=" + notNullMap.get(stringArray[i]);
            } else {
                unencryptContent += "&" + stringArray[i] + "=" + notNullMap.get(stringArray[i]);
            }
        }
        // The key is appended after the joined pairs, hashed, and the digest is hashed again
        // below.
        unencryptContent = MD5Util.md5(unencryptContent + "@YOUR_SIGNATURE_KEY");
        String signature = MD5Util.md5(unencryptContent);
        String url = "https://api.example/common/api/startup";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        // The signature is the sole field and no timestamp is sent, so it has the same value on
        // every call.
        listRequest.add(new KeyValue("signature", signature));
        MultipartBody body = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(body);
        LogUtil.d(requestParams.toString());
        return requestParams;
    }
}
