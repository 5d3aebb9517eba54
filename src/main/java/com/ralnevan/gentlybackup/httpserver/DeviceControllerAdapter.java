/*
 * Builds AndServer's routing table for DeviceController: GET /device/disconnect goes to a
 * disconnect handler and POST /device/details goes to an info handler, and both share one
 * controller instance. Each rule is wrapped in unmodifiable path, method and mapping objects
 * before it becomes a map key. The framework reads the table through getMappingMap and the
 * controller through getHost.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceControllerAdapter extends MappingAdapter {

    /**
     * Keeps insertion order, so iteration lists the disconnect route before the details route.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    private DeviceController mHost;

    public DeviceControllerAdapter() {
        // Created first because each handler below is given this same instance.
        mHost = new DeviceController();

        Mapping disconnectMapping = new Mapping();
        Path disconnectPath = new Path();
        disconnectPath.addRule("/device/disconnect");
        disconnectMapping.setPath(new UnmodifiablePath(disconnectPath));
        Method disconnectMethod = new Method();
        disconnectMethod.addRule("GET");
        disconnectMapping.setMethod(new UnmodifiableMethod(disconnectMethod));
        UnmodifiableMapping disconnectUnmodifiableMapping = new UnmodifiableMapping(disconnectMapping);
        Addition disconnectAddition = new Addition();
        // The unmodifiable mapping serves as both the map key and the handler's own mapping, with
        // an empty Addition and isRest set to false.
        mMappingMap.put(disconnectUnmodifiableMapping, new DeviceControllerDisconnectHandler(mHost, disconnectUnmodifiableMapping, disconnectAddition, false));

        Mapping detailsMapping = new Mapping();
        Path detailsPath = new Path();
        detailsPath.addRule("/device/details");
        detailsMapping.setPath(new UnmodifiablePath(detailsPath));
        Method detailsMethod = new Method();
        detailsMethod.addRule("POST");
        detailsMapping.setMethod(new UnmodifiableMethod(detailsMethod));
        UnmodifiableMapping detailsUnmodifiableMapping = new UnmodifiableMapping(detailsMapping);
        Addition detailsAddition = new Addition();
        // The details path is served by DeviceController.info, not by a method named after the
        // path.
        mMappingMap.put(detailsUnmodifiableMapping, new DeviceControllerInfoHandler(mHost, detailsUnmodifiableMapping, detailsAddition, false));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected DeviceController getHost() {
        return mHost;
    }
}
