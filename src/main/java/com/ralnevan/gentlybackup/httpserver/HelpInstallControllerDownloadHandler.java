/*
 * Adapts HelpInstallController.download to AndServer's MappingHandler contract, so a mapped
 * request is forwarded to that controller method along with the request and response.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class HelpInstallControllerDownloadHandler extends MappingHandler {
  /**
   * Same object that is passed to super, kept here as Object and cast on every request.
   */
  private Object mHost;

  public HelpInstallControllerDownloadHandler(Object host, Mapping mapping, Addition addition, boolean isRest) {
    super(host, mapping, addition, isRest);
    this.mHost = host;
  }

  /**
   * The host must be a HelpInstallController or the cast throws ClassCastException; the controller
   * gets the response directly, and the returned view holds no output object.
   */
  @Override
  public View handle(HttpRequest request, HttpResponse response) throws IOException {
    ((HelpInstallController) mHost).download(request, response);
    return new ObjectView(false, null);
  }

}
