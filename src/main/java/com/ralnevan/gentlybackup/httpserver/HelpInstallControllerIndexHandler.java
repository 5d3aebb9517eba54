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

public final class HelpInstallControllerIndexHandler extends MappingHandler {
  private Object mHost;

  public HelpInstallControllerIndexHandler(Object host, Mapping mapping, Addition addition, boolean targetAsync) {
    super(host, mapping, addition, targetAsync);
    this.mHost = host;
  }

  @Override
  public View handle(HttpRequest request, HttpResponse response) throws IOException {
    AndServer.getContext();

    final String path = request.getPath();
    final HttpMethod method = request.getMethod();

    Object attribute = request.getAttribute("http.message.converter");
    if (attribute != null && attribute instanceof MessageConverter) {
      final MessageConverter converter = (MessageConverter) attribute;
    }

    if (request instanceof MultipartRequest) {
      final MultipartRequest multipartRequest = (MultipartRequest) request;
    }

    if (method.allowBody()) {
      request.getBody();
    }

    getPathVariable(path);

    try {
      ((HelpInstallController) mHost).index(request, response);
    } catch (Throwable e) {
      throw e;
    }

return new ObjectView(false, null);
  }

}
