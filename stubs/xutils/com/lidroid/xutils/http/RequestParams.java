/* Stand-in for xUtils 2's RequestParams: the body parameters, sent as a UTF-8 form. */
package com.lidroid.xutils.http;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        bodyParams.addAll(nameValuePairs);
    }

    public HttpEntity getEntity() {
        return new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
    }
}
