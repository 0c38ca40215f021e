/*
 * Holds the site id and topic cache key, and turns a JSON string with a msglist array into Topic
 * objects, which TopicActivity uses to seed its cache on first run.
 */
package com.ralsarex.mobile72.sx.topic;

import com.telnenix.android.school.ext.model.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicConfig {

    public static final String site_id = "1005100";

    public static final String CACHEKEY_TOPIC = "topic";

    /**
     * Each msglist entry becomes a Topic built from topic_id, topic_title and topic_desc; the opt
     * getters give 0 or an empty string for absent fields. Returns null when the string is not a
     * JSON object.
     */
    public static List<Topic> gettopicinfolist(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONArray jsonArray = jsonObject.optJSONArray("msglist");

            int count = jsonArray.length();
            List<Topic> list = new ArrayList<Topic>();

            for (int i = 0; i < count; i++) {
                JSONObject msg_item = jsonArray.optJSONObject(i);

                Topic t = new Topic();
                t.setId(msg_item.optLong("topic_id"));
                t.setTitle(msg_item.optString("topic_title"));
                t.setDesc(msg_item.optString("topic_desc"));

                list.add(t);

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
