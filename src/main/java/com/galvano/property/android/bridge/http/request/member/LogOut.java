/*
 * Builds the signed multipart request for the logout call from a single token. The token is signed
 * like the other member requests: sorted name list, name=value joining, a salt suffix, then
 * MD5Util.md5 applied twice. The token and the signature are the only body fields.
 */
package com.galvano.property.android.bridge.http.request.member;

import com.galvano.property.android.bridge.http.HttpParameters;
import com.galvano.property.android.bridge.utils.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class LogOut extends HttpParameters {

    public static RequestParams getHttpMemberLogOut(String token) {
        Map<String, String> signParam = new HashMap<>();
        signParam.put("token", token);
        //将参数名排序
        String str[] = {"token"};
        Arrays.sort(str, cmp);
        //按照xxx=xxx&xxx=xxx格式拼接字符串
        String signature = "";
        // With one name the loop runs once and takes the first branch, so a token "abc" yields
        // "token=abc" before the salt is appended.
        for (int i = 0; i < str.length; i++) {
            if (i == 0) {
                signature += str[i] + "=" + signParam.get(str[i]);
            } else {
                signature += "&" + str[i] + "=" + signParam.get(str[i]);
            }
        }

        // The inner md5 hashes the salted string, and the outer md5 hashes that digest again.
        String md5MD5 = MD5Util.md5(MD5Util.md5(signature + "@YOUR_SIGNATURE_SALT"));

        RequestParams requestParams = new RequestParams("https://service.example/member/api/logout");
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        listRequest.add(new KeyValue("token", token));
        listRequest.add(new KeyValue("signature", md5MD5));
        MultipartBody multipartBody = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(multipartBody);
        return requestParams;
    }
}
