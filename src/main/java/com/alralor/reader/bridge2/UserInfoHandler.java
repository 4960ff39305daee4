/*
 * Bridge handler "getUserInfo" that returns the stored user profile as JSON. The work runs on a
 * DispatchExecutors executor: it reads "userInfo" from the "power_reader" store, parses it, and
 * resolves the promise with the serialized bean.
 */
package com.alralor.reader.bridge2;

import app.async.MainThreadPromise;
import app.storage.MmkvStore;
import app.util.DispatchExecutors;
import app.util.StringUtils;
import com.alralor.reader.bean.UserInfo;

import com.alibaba.fastjson.JSON;

public class UserInfoHandler extends BaseBridgeHandler {
    @Override
    public MainThreadPromise<String, Exception, Void> handle(String arguments) {
        final MainThreadPromise<String, Exception, Void> promise = new MainThreadPromise<>();
        DispatchExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String jsonStr = MmkvStore.getInstance().getKv("power_reader").getString("userInfo", "");
                UserInfo userInfo = null;
                if (StringUtils.isNotEmpty(jsonStr)) {
                    userInfo = JSON.parseObject(jsonStr, UserInfo.class);
                }

                // An empty stored string, or one that parses to null, yields a fresh UserInfo that
                // is saved first, so the stored value matches what the caller receives.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                    MmkvStore.getInstance().getKv("power_reader").putString("userInfo", JSON.toJSONString(userInfo));
                }
                promise.resolve(JSON.toJSONString(userInfo));
            }
        });
        return promise;
    }

    @Override
    public String getHandlerName() {
        return "getUserInfo";
    }


}
