/*
 * Sits in an interceptor chain and uses a strategy built from the current time and the request to
 * choose among three paths: it answers with a local 504, returns the cached response, or sends a
 * network request. The nested HeaderUtils merges cached and network headers when the network
 * replies 304. Event listener callbacks come from the call when it is a jj1, and otherwise from a
 * shared default listener.
 */
package obfuscated;

public final class CacheInterceptor implements Interceptor {
    public static final HeaderUtils HEADER_UTILS = new HeaderUtils(null);

    public static final class HeaderUtils {
        public HeaderUtils(DefaultConstructorMarker marker) {
            this();
        }

        public HeaderUtils() {
        }

        public static final Headers merge(HeaderUtils utils, Headers cachedHeaders, Headers networkHeaders) {
            return utils.mergeHeaders(cachedHeaders, networkHeaders);
        }

        /**
         * Builds a new header set in two passes. Cached headers go in first, then network ones.
         * For an end-to-end, non-content header present in both sets, only the network value
         * survives. Content headers always come from the cache. Example: the cache has
         * Content-Type and Connection, the network has Content-Type and Date. The result keeps the
         * cached Content-Type and Connection and adds the network Date, but not the network
         * Content-Type.
         */
        public final Headers mergeHeaders(Headers cachedHeaders, Headers networkHeaders) {
            Headers.a result = new Headers.a();
            int j = cachedHeaders.size();
            for (int i2 = 0; i2 < j; i2++) {
                String fieldName = cachedHeaders.i(i2);
                String value = cachedHeaders.o(i2);
                // A cached header is dropped in two cases: it is a Warning whose value passes the
                // au1.C test against "1", or it is an end-to-end, non-content header that the
                // network headers also carry.
                if ((!au1.r("Warning", fieldName, true) || !au1.C(value, "1", false, 2, null)) && (isContentHeader(fieldName) || !isEndToEndHeader(fieldName) || networkHeaders.a(fieldName) == null)) {
                    result.c(fieldName, value);
                }
            }
            int j2 = networkHeaders.size();
            for (int i3 = 0; i3 < j2; i3++) {
                String fieldName2 = networkHeaders.i(i3);
                // The filter excludes content headers and the names listed in isEndToEndHeader, so
                // those names can only come from the cached side.
                if (!isContentHeader(fieldName2) && isEndToEndHeader(fieldName2)) {
                    result.c(fieldName2, networkHeaders.o(i3));
                }
            }
            return result.d();
        }

        public final boolean isEndToEndHeader(String fieldName) {
            return !au1.r("Connection", fieldName, true) && !au1.r("Keep-Alive", fieldName, true) && !au1.r("Proxy-Authenticate", fieldName, true) && !au1.r("Proxy-Authorization", fieldName, true) && !au1.r("TE", fieldName, true) && !au1.r("Trailers", fieldName, true) && !au1.r("Transfer-Encoding", fieldName, true) && !au1.r("Upgrade", fieldName, true);
        }

        public final boolean isContentHeader(String fieldName) {
            return au1.r("Content-Length", fieldName, true) || au1.r("Content-Encoding", fieldName, true) || au1.r("Content-Type", fieldName, true);
        }
    }

    public CacheInterceptor(zf cache) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        Response response;
        jj1 responseCarrier;
        zo0.e(chain, "chain");

        Call call = chain.call();
        long now = System.currentTimeMillis();

        // The strategy yields a possibly null network request and a possibly null cached response.
        // Their combination selects the branch below.
        dg strategyFactory = new dg.b(now, chain.b(), null).b();
        qk1 networkRequest = strategyFactory.b();
        Response cacheResponse = strategyFactory.a();

        if (call instanceof jj1) {
            responseCarrier = (jj1) call;
        } else {
            responseCarrier = null;
        }
        EventListener eventListener = responseCarrier != null ? responseCarrier.n() : null;
        if (eventListener == null) {
            eventListener = EventListener.b;
        }

        // Neither a network request nor a cached response is available, so a synthetic 504
        // response is built locally. No request is sent.
        if (networkRequest == null && cacheResponse == null) {
            response = new Response.a().q(chain.b()).o(Protocol.HTTP_1_1).f(504).l("Unsatisfiable Request (only-if-cached)").r(-1L).p(System.currentTimeMillis()).c();
            eventListener.B(call, response);
            return response;
        } else if (networkRequest == null) {
            zo0.b(cacheResponse);
            response = cacheResponse.H().d(y12.a(cacheResponse)).c();
            eventListener.b(call, response);
            return response;
        } else {
            if (cacheResponse != null) {
                eventListener.a(call, cacheResponse);
            }
            Response chainProceed = chain.a(networkRequest);

            // When both a cached response and a network response exist, a 304 status leads to the
            // merged-header branch. Any other status falls through to the network response.
            if (cacheResponse != null) {
                if (chainProceed != null && chainProceed.r() == 304) {
                    cacheResponse.H().j(HeaderUtils.merge(HEADER_UTILS, cacheResponse.C(), chainProceed.C())).r(chainProceed.P()).p(chainProceed.N()).d(y12.a(cacheResponse)).m(y12.a(chainProceed)).c();
                    chainProceed.g().close();
                    // There is no cache to update, so this path ends in an exception.
                    zo0.b(null);
                    throw null;
                }
                z82.f(cacheResponse.g());
            }

            zo0.b(chainProceed);
            // The cached response is attached only when one existed, so a plain network miss
            // carries null there.
            Response response3 = chainProceed.H().d(cacheResponse != null ? y12.a(cacheResponse) : null).m(y12.a(chainProceed)).c();
            return response3;
        }
    }
}
