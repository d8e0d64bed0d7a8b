/*
 * Builds a signed multipart request for the member find call from a mobile number, an SMS code and
 * a password. The three values go into a map, and their names are sorted with the inherited
 * comparator cmp. They are then joined as name=value pairs with ampersands, salted and hashed
 * twice with MD5Util.md5. The digest is sent as the signature field next to the raw values, and
 * the finished parameters are logged before they are returned.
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
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class Find extends HttpParameters {

    public static RequestParams getHttpMemberFind(String mobile, String smscode, String password) {
        Map<String, String> signParam = new HashMap<>();
        signParam.put("mobile", mobile);
        signParam.put("smscode", smscode);
        signParam.put("password", password);
        String str[] = {"mobile", "smscode", "password"};
        Arrays.sort(str, cmp);
        String signature = "";
        // The first pair gets no leading ampersand, so names ordered a, b, c give
        // "a=v1&b=v2&c=v3". A null argument is concatenated as the text "null".
        for (int i = 0; i < str.length; i++) {
            if (i == 0) {
                signature += str[i] + "=" + signParam.get(str[i]);
            } else {
                signature += "&" + str[i] + "=" + signParam.get(str[i]);
            }
        }

        // 拼接串加盐后做两次MD5作为签名
        String md5MD5 = MD5Util.md5(MD5Util.md5(signature + "@YOUR_SIGNATURE_SALT"));

        RequestParams requestParams = new RequestParams("https://service.example/member/api/find");
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<KeyValue>();
        // The body field order differs from the signing order. Only the sorted name array decides
        // the signed string, so a new field must be added to both signParam and str.
        listRequest.add(new KeyValue("mobile", mobile));
        listRequest.add(new KeyValue("password", password));
        listRequest.add(new KeyValue("smscode", smscode));

        listRequest.add(new KeyValue("signature", md5MD5));
        MultipartBody multipartBody = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(multipartBody);
        LogUtil.d(requestParams.toString());
        return requestParams;
    }
}
