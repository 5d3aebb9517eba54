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

    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    private DeviceController mHost;

    public DeviceControllerAdapter() {
        mHost = new DeviceController();

        Mapping mapping0 = new Mapping();
        Path path0 = new Path();
        path0.addRule("/device/disconnect");
        mapping0.setPath(new UnmodifiablePath(path0));
        Method method0 = new Method();
        method0.addRule("GET");
        mapping0.setMethod(new UnmodifiableMethod(method0));
        UnmodifiableMapping unmodifiableMapping0 = new UnmodifiableMapping(mapping0);
        Addition addition0 = new Addition();
        mMappingMap.put(unmodifiableMapping0, new DeviceControllerDisconnectHandler(mHost, unmodifiableMapping0, addition0, false));

        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("/device/details");
        mapping1.setPath(new UnmodifiablePath(path1));
        Method method1 = new Method();
        method1.addRule("POST");
        mapping1.setMethod(new UnmodifiableMethod(method1));
        UnmodifiableMapping unmodifiableMapping1 = new UnmodifiableMapping(mapping1);
        Addition addition1 = new Addition();
        mMappingMap.put(unmodifiableMapping1, new DeviceControllerInfoHandler(mHost, unmodifiableMapping1, addition1, false));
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
