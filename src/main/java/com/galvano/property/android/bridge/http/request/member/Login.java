/*
 * Builds the signed login request from mobile, password and jid. signParam and str must list the
 * same three names. str, sorted by the inherited cmp comparator, fixes the pair order in the
 * signed string, and signParam supplies the values. The double MD5 digest is sent with the three
 * raw values in one multipart body.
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

public class Login extends HttpParameters {

    public static RequestParams getHttpMemberLogin(String mobile, String password, String jid) {
        Map<String, String> signParam = new HashMap<>();
        signParam.put("mobile", mobile);
        signParam.put("password", password);
        signParam.put("jid", jid);
        String str[] = {"mobile", "password", "jid"};
        Arrays.sort(str, cmp);
        String signature = "";
        // Each pair after the first is prefixed with an ampersand, giving three pairs and two
        // separators. A null value is written as the text null.
        for (int i = 0; i < str.length; i++) {
            if (i == 0) {
                signature += str[i] + "=" + signParam.get(str[i]);
            } else {
                signature += "&" + str[i] + "=" + signParam.get(str[i]);
            }
        }
        String md5MD5 = MD5Util.md5(MD5Util.md5(signature + "@YOUR_SIGNATURE_SALT"));
        RequestParams requestParams = new RequestParams("https://service.example/member/api/login");
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        listRequest.add(new KeyValue("mobile", mobile));
        listRequest.add(new KeyValue("password", password));
        listRequest.add(new KeyValue("jid", jid));
        // The signature goes in last, after the fields it covers, and its value depends only on
        // the sorted pairs plus the salt.
        listRequest.add(new KeyValue("signature", md5MD5));
        MultipartBody multipartBody = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(multipartBody);
        return requestParams;
    }
}
