package com.alralor.reader.page;

import com.jalnelix.flutter.hybridrouter.page.FlutterPage;

import java.util.HashMap;
import java.util.Map;

/**
 * The open hybrid Flutter pages, by the pageId in their start-route arguments. A page is here
 * from its creation until it is destroyed.
 */
public class FlutterPageManager {
    private static FlutterPageManager instance = null;
    private final Map<String, FlutterPage> pages = new HashMap<>();

    private FlutterPageManager() {
    }

    public static FlutterPageManager getInstance() {
        if (instance == null) {
            instance = new FlutterPageManager();
        }
        return instance;
    }

    public void addPage(String pageId, FlutterPage page) {
        pages.put(pageId, page);
    }

    public void removePage(String pageId) {
        pages.remove(pageId);
    }

    public FlutterPage getPage(String pageId) {
        return pages.get(pageId);
    }
}
