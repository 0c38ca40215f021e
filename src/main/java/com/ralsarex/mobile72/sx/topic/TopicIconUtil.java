/*
 * Builds a map, held by a single static instance, from topic id strings to a display title and a
 * drawable. It pairs the topicid and topicname2 string arrays with iconids by index. Callers look
 * up entries with String.valueOf of a topic's numeric id, and a missing key returns null.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;

import com.ralsarex.mobile72.sx.R;

import java.util.HashMap;
import java.util.Map;

public class TopicIconUtil {

    private static TopicIconUtil instance;

    /**
     * The order must match the topicid and topicname2 arrays. Index i pairs iconids[i] with
     * topicIds[i], and more ids than icons throws ArrayIndexOutOfBoundsException.
     */
    public static int[] iconids = new int[] { R.drawable.home_icon_jzdg, R.drawable.home_icon_zcfg,
            R.drawable.home_icon_wmyq, R.drawable.home_icon_tsjy, R.drawable.home_icon_yexd,

            R.drawable.home_icon_yezj, R.drawable.home_icon_xqjy, R.drawable.home_icon_xxjy, R.drawable.home_icon_czjy,
            R.drawable.home_icon_gzjy, R.drawable.home_icon_wsbj, R.drawable.home_icon_shcs, R.drawable.home_icon_zthd,
            R.drawable.home_icon_mrmy, R.drawable.home_icon_mzdj, R.drawable.home_icon_jjys,

            R.drawable.home_icon_qzly, R.drawable.home_icon_cyzn, R.drawable.home_icon_mzfq, R.drawable.home_icon_gddt

    };

    /**
     * Creates the instance lazily from the first context passed; later contexts are ignored, and
     * the instance keeps no reference to any context.
     */
    public static TopicIconUtil getinstance(Context context) {
        if (instance == null) {
            instance = new TopicIconUtil(context);
        }
        return instance;
    }

    private TopicIconUtil(Context context) {
        String[] topicIds = context.getResources().getStringArray(R.array.topicid);
        String[] topicNames = context.getResources().getStringArray(R.array.topicname2);
        // topicNames is indexed the same way as topicIds, so it must be at least as long. A
        // repeated id keeps the last pairing.
        for (int i = 0; i < topicIds.length; i++) {
            TopicIcon topicIcon = new TopicIcon();
            topicIcon.iconid = iconids[i];
            topicIcon.title = topicNames[i];
            topiciconMap.put(topicIds[i], topicIcon);
        }

    }

    /**
     * Field initializers run before the constructor body, so this map exists when the constructor
     * fills it even though it is declared below.
     */
    private Map<String, TopicIcon> topiciconMap = new HashMap<String, TopicIcon>();

    public TopicIcon getTopicIcon(String key) {
        return topiciconMap.get(key);
    }

    public class TopicIcon {
        public int iconid;

        public String title;
    }
}
