/*
 * Singleton that creates Flutter platform views by reflection and routes later method calls to
 * them. createView loads the class named in the request, caches its (Context, int, JSONObject)
 * constructor, and records the new view under its objId. dispatchMethod looks that objId up and
 * forwards the call.
 */
package com.alralor.reader.platformview;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class NativeViewFactory {
    private Map<String, Constructor> constructorCache = new HashMap<>();
    private Map<String, WeakReference<? extends NativeViewBase>> viewRefs = new HashMap<>();
    private static NativeViewFactory instance;

    public static NativeViewFactory getInstance() {
        if (instance == null) {
            instance = new NativeViewFactory();
        }
        return instance;
    }

    private NativeViewFactory() {
    }

    // Creates the view class named by nativeViewType through reflection; falls back to an empty view
    public <T extends NativeViewBase> T createView(Context context, int id, JSONObject args, String nativeViewType, String objId) {
        try {
            // The cache is keyed by fully qualified class name, so reflection lookup happens once
            // per view type.
            Constructor constructor = constructorCache.get(nativeViewType);
            if (constructor == null) {
                Class clazz = Class.forName(nativeViewType);
                constructor = clazz.getConstructor(Context.class, int.class, JSONObject.class);
                constructorCache.put(nativeViewType, constructor);
            }
            T view = (T) constructor.newInstance(context, id, args);
            // A view is held only weakly; once nothing else references it, dispatchMethod finds
            // null and drops the call. A repeated objId replaces the earlier entry.
            viewRefs.put(objId, new WeakReference<T>(view));
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unknown class, a missing constructor or an exception inside
            // the constructor, lands here. The fallback view is not recorded in viewRefs.
            return (T) new DefaultNativeView(context, id, args);
        }
    }

    public void dispatchMethod(String objId, String method, JSONObject args) {
        WeakReference<? extends NativeViewBase> ref = viewRefs.get(objId);
        if (ref != null) {
            NativeViewBase view = ref.get();
            // Unknown or collected objIds are ignored without error.
            if (view != null) {
                view.invokeMethod(method, args);
            }
        }
    }
}
