/*
 * Gson target for the start reply; with no annotations, every JSON key must equal its field name.
 */
package com.ant.smasher.gson;

import java.util.List;

public class MainResp {
    public List<ManageAddData> manageAddData;
    public List<NewsData> newsData;

    public static class ManageAddData {
        public String ads_type, ads_code, source_code;
    }

    public static class NewsData {
        public String telegram, video_url;
    }
}
