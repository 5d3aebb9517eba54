package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

/**
 * Adapts an HTTP request on /transfer/image into a call to FileDownloadController.image.
 */
public final class FileDownloadControllerImageHandler extends MappingHandler {
    private Object mHost;

    public FileDownloadControllerImageHandler(Object host, Mapping mapping, Addition addition, boolean isRest) {
        super(host, mapping, addition, isRest);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        // The context, converter, multipart request and path variables are looked up but never
        // used; only the body reaches the controller.
        AndServer.getContext();
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (converterAttribute != null && converterAttribute instanceof MessageConverter) {
            converter = (MessageConverter) converterAttribute;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }

        RequestBody body = null;
        // The body stays null for methods that do not allow one, which would make the controller
        // throw. Only POST is mapped, so this does not happen here.
        if (method.allowBody()) {
            body = request.getBody();
        }
        getPathVariable(path);

        String result = ((FileDownloadController) this.mHost).image(body);
        return new ObjectView(true, result);
    }
}
