/*
 * Builds a multipart image upload with the file, the token and a "17"-prefixed seconds timestamp.
 * It adds these as body parameters instead of building a MultipartBody, and adds no signature.
 */
package com.galvano.property.android.bridge.http.request.common;

import com.galvano.property.android.bridge.http.HttpParameters;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 地址：/common/api/upload
 */
public class UploadPic extends HttpParameters {

    /**
     * 上传图片
     */
    public static RequestParams getHttpMemberUploadPic(File img, String token) {
        String url = "https://api.example/common/api/upload";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSslSocketFactory(null);
        // Multipart mode is required so that the File parameter below is sent as a file part.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("image",img);
        requestParams.addBodyParameter("token",token);
        requestParams.addBodyParameter("timestamp", "17" + System.currentTimeMillis() / 1000);

        return requestParams;
    }
}
