/*
 * Reads the last 24 hours of app usage from the system usage stats service. It can return the
 * package used most recently, or the total foreground time for each package. Both public methods
 * go through queryDay, which turns a missing service or a null result into an empty list. Callers
 * therefore get "" or an empty map, never null.
 */
package wk.frame.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用使用情况（需要 PACKAGE_USAGE_STATS 权限；没有时结果为空）
 */
public class AppUsageUtils {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * 最近一天里最后在前台的应用包名；取不到时为 ""
     */
    public static String getTopPackage(Context context) {
        String top = "";
        long lastUsed = 0;
        for (UsageStats stats : queryDay(context)) {
            // Strict greater-than keeps the earlier entry on a tie. Entries whose last-used time
            // is 0 never win, so top stays "" when all are zero.
            if (stats.getLastTimeUsed() > lastUsed) {
                lastUsed = stats.getLastTimeUsed();
                top = stats.getPackageName();
            }
        }
        return top;
    }

    /**
     * 最近一天各应用在前台的总毫秒数
     */
    public static Map<String, Long> getUsageTimes(Context context) {
        Map<String, Long> times = new HashMap<String, Long>();
        for (UsageStats stats : queryDay(context)) {
            // The same package can appear in more than one entry, so its foreground times are
            // added together. For example, 3000 ms and 2000 ms give 5000.
            Long old = times.get(stats.getPackageName());
            times.put(stats.getPackageName(), (old == null ? 0 : old) + stats.getTotalTimeInForeground());
        }
        return times;
    }

    private static List<UsageStats> queryDay(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> list = manager == null ? null
                : manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now);
        return list == null ? java.util.Collections.<UsageStats>emptyList() : list;
    }
}
