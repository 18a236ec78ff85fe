package explore;

/**
 * 探索请求上报: what an exploring request carries into the revenue report.
 */
public class ExploreReport {

    public static class ExploreReportMeta {
        private final int requestCount;

        public ExploreReportMeta(int requestCount) {
            this.requestCount = requestCount;
        }

        public int getRequestCount() {
            return requestCount;
        }
    }
}
