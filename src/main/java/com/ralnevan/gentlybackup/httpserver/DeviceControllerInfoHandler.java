package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class DeviceControllerInfoHandler extends MappingHandler {

    private Object mHost;

    public DeviceControllerInfoHandler(Object host, Mapping mapping, Addition addition, boolean isFilterParam) {
        super(host, mapping, addition, isFilterParam);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest httpRequest, HttpResponse httpResponse) throws IOException {
        AndServer.getContext();
        String requestPath = httpRequest.getPath();
        HttpMethod requestMethod = httpRequest.getMethod();
        Object messageConverter = httpRequest.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (messageConverter != null && messageConverter instanceof MessageConverter) {
            converter = (MessageConverter) messageConverter;
        }
        MultipartRequest multipartRequest = null;
        if (httpRequest instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) httpRequest;
        }
        if (requestMethod.allowBody()) {
            httpRequest.getBody();
        }
        getPathVariable(requestPath);
        try {
            ((DeviceController) mHost).info(httpRequest, httpResponse);
            return new ObjectView(false, null);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }
}
