package renvabex.client;

import renvabex.cost.CostBreakdown;
import renvabex.cost.CostModifierEngine;
import renvabex.network.RenvaBexNetwork;

/**
 * Stores the most recent cost preview response from the server.
 *
 * Clients re-request a fresh breakdown whenever the target or raw cost
 * changes, or the refresh interval has elapsed. The cached response is
 * returned only when it matches the given target and raw cost, so stale
 * data isn't shown.
 */
public final class ClientCostPreview {
    private static CostBreakdown current = null;
    private static String requestedTarget = "";
    /**
     * "" and -1 are start values, so the first request always counts as changed and is sent.
     */
    private static int requestedRawCost = -1;
    private static long lastRequestTime = 0;
    private static final long REFRESH_INTERVAL_MS = 500; // Refresh every 500ms

    private ClientCostPreview() {
    }

    public static void accept(CostBreakdown breakdown) {
        current = breakdown;
    }

    /**
     * Returns null when no reply has arrived yet, or when the reply belongs to a different target
     * or raw cost, such as a late answer for an earlier item.
     */
    public static CostBreakdown get(String target, int rawCost) {
        if (current == null) {
            return null;
        }
        // The server sends the breakdown back under the normalized target.
        if (!current.getTarget().equals(CostModifierEngine.normalizeTarget(target))) {
            return null;
        }
        if (current.getRawCost() != rawCost) {
            return null;
        }
        return current;
    }

    /** Requests a fresh breakdown if the target or raw cost has changed or enough time has passed. */
    public static void requestIfNeeded(String target, int rawCost) {
        long now = System.currentTimeMillis();
        boolean changed = !target.equals(requestedTarget) || rawCost != requestedRawCost;
        // This runs every frame. Unchanged input is re-requested at most once per 500 ms, so
        // server-side changes still show up while the anvil stays open.
        boolean expired = now - lastRequestTime >= REFRESH_INTERVAL_MS;

        if (!changed && !expired) {
            return;
        }

        requestedTarget = target;
        requestedRawCost = rawCost;
        lastRequestTime = now;
        RenvaBexNetwork.sendCostPreviewRequest(target, rawCost);
    }

    /** Clears the cached breakdown and request state. */
    public static void clear() {
        // Resetting lastRequestTime to 0 makes the next requestIfNeeded send at once.
        current = null;
        requestedTarget = "";
        requestedRawCost = -1;
        lastRequestTime = 0;
    }
}
