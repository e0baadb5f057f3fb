/*
 * Stand-in for the install trackers Tapjoy, AppsFlyer, SponsorPay and Metaps (ad services, not
 * rebuilt here). It keeps the ids each tracker was started with and the events handed to it.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CpiTrackers {
	/** The ids each tracker was started with, by tracker name. */
	public static final Map<String, List<String>> sStarted = new LinkedHashMap<String, List<String>>();
	/** The events handed on, in order, as "event:detail". */
	public static final List<String> sEvents = new ArrayList<String>();

	public static synchronized void start(String tracker, String... ids) {
		sStarted.put(tracker, Arrays.asList(ids));
	}

	public static synchronized void event(String event, String detail) {
		sEvents.add(event + ":" + detail);
	}
}
