package com.yanzhenjie.andserver.register;

import android.content.Context;

import com.ralnevan.gentlybackup.httpserver.DeviceControllerAdapter;
import com.ralnevan.gentlybackup.httpserver.FileDownloadControllerAdapter;
import com.ralnevan.gentlybackup.httpserver.HelpInstallControllerAdapter;
import com.ralnevan.gentlybackup.httpserver.InternalWebsite;

/**
 * Found by AndServer's ComponentRegister in this package when a Server starts; adds the app's
 * controllers and the storage website to the "default" group. The website comes last, so the
 * controllers' paths are matched first.
 */
public class AdapterRegister implements OnRegister {

    @Override
    public void onRegister(Context context, String group, Register register) {
        // A server of any other group starts with none of these adapters.
        if ("default".equals(group)) {
            register.addAdapter(new DeviceControllerAdapter());
            register.addAdapter(new FileDownloadControllerAdapter());
            register.addAdapter(new HelpInstallControllerAdapter());
            register.addAdapter(new InternalWebsite());
        }
    }
}
