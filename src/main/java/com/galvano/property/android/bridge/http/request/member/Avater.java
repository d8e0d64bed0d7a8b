/*
 * Builds a multipart upload request that carries an avatar file and a session token to the member
 * avatar endpoint. Unlike the other member request builders, it adds no signature field, so the
 * inherited comparator and MD5Util play no part here. The caller sends the returned RequestParams
 * itself.
 */
package com.galvano.property.android.bridge.http.request.member;

import com.galvano.property.android.bridge.http.HttpParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class Avater extends HttpParameters {
    public static RequestParams getHttpMemberAvatar(File avatar, String token) {
        RequestParams requestParams = new RequestParams("https://service.example/member/api/avatar");
        requestParams.setSslSocketFactory(null);
        List<KeyValue> listRequest = new ArrayList<>();
        listRequest.add(new KeyValue("avatar",avatar));
        listRequest.add(new KeyValue("token", token));
        MultipartBody multipartBody = new MultipartBody(listRequest, "UTF-8");
        requestParams.setRequestBody(multipartBody);
        return requestParams;
    }
}
