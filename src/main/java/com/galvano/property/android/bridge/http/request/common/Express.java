/*
 * Builds the signed request for the express endpoint with the same scheme as the anonymous-cache
 * request. It takes epoch seconds prefixed with "17", computes MD5(MD5(timestamp value + key)),
 * and sends timestamp and signature as body parameters.
 */
package com.galvano.property.android.bridge.http.request.common;

import com.galvano.property.android.bridge.http.HttpParameters;
import com.galvano.property.android.bridge.utils.MD5Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 地址：/common/api/express
 */
public class Express extends HttpParameters {

    public static RequestParams getHttpCommonExpress() {
        Map<String, String> notNullMap = new HashMap<>();
        //以"17"为前缀的当前时间戳（秒）
        notNullMap.put("timestamp", "17" + System.currentTimeMillis() / 1000);
        //signature=MD5(MD5(timestamp的值 + 秘钥))
        String[] stringArray = notNullMap.keySet().toArray(new String[0]);
        Arrays.sort(stringArray, HttpParameters.cmp);
        String unencryptContent = "";
        // One key means the loop appends just the timestamp value at index 0, with no key name or
        // separator; seconds 45 give "1745".
        for (int i = 0; i < stringArray.length; i++) {
            if (i == 0) {
                unencryptContent += notNullMap.get(stringArray[i]);
            }
        }
        // The first hash covers value plus key; the second line hashes that hex digest again to
        // form the signature.
        unencryptContent = MD5Util.md5(unencryptContent + "@YOUR_SIGNATURE_KEY");
        String signature = MD5Util.md5(unencryptContent);

        String url = "https://api.example/common/api/express";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSslSocketFactory(null);

        // Reusing the map entry keeps the posted timestamp identical to the one the signature
        // covers.
        requestParams.addBodyParameter("timestamp", notNullMap.get("timestamp"));
        requestParams.addBodyParameter("signature", signature);
        return requestParams;
    }
}
