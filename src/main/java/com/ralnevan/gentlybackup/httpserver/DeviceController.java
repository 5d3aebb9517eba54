/*
 * Serves the device handshake: info reads the phone's ip and name from the request body, announces
 * them on the EventBus as a ConnectSuccess, and replies with the laptop's ip and name in the same
 * ip:…;name:…;end; form. disconnect posts a DisConnect event and always answers 200 with a fixed
 * JSON body.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.ralnevan.gentlybackup.eventbus.ConnectSuccess;
import com.ralnevan.gentlybackup.eventbus.DisConnect;
import com.ralnevan.gentlybackup.hotsport.HotSportManager;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class DeviceController {

    public void info(HttpRequest request, HttpResponse response) {
        try {
            // The non-greedy groups stop at the first ;name: and the first ;end, so each
            // ip:X;name:Y;end block in the body gives one match.
            Pattern p = Pattern.compile("ip:(.*?);name:(.*?);end");
            Matcher m = p.matcher(request.getBody().string());
            String phoneIp = "";
            String phoneName = "";
            // If the body has several blocks, the last one wins; if it has none, both values stay
            // empty.
            while (m.find()) {
                phoneIp = m.group(1);
                phoneName = m.group(2);
            }
            int lastDot = phoneIp.lastIndexOf(".");
            // An ip with no dot, including the empty one from an unmatched body, gets 401 before
            // any event is posted.
            if (lastDot < 0) {
                response.setStatus(401);
                return;
            }
            String data = "ip:" + phoneIp + ";name:" + phoneName + ";end;";
            ConnectSuccess connectSuccess = new ConnectSuccess();
            connectSuccess.setData(data);
            EventBus.getDefault().post(connectSuccess);

            // Everything up to the last dot is kept and 1 is appended, so a phone at w.x.y.z gets
            // w.x.y.1 back.
            String laptopIp = phoneIp.substring(0, lastDot) + ".1";
            String laptopName = HotSportManager.getInstance().getName();
            String result = "ip:" + laptopIp + ";name:" + laptopName + ";end;";
            response.setBody(new StringBody(result));
            response.setStatus(200);
        } catch (IOException e) {
            e.printStackTrace();
            response.setStatus(401);
        }
    }

    public void disconnect(HttpRequest request, HttpResponse response) {
        EventBus.getDefault().post(new DisConnect());
        response.setBody(new StringBody("{\"code\":200,\"message\":\"success\"}"));
        response.setStatus(200);
    }
}
