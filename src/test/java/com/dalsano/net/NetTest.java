/*
 * Exercises the API client, the Volley request queue wrapper and the error-message helper under
 * Robolectric, against a local HttpServer that echoes each request back as text. Setup binds that
 * server to the port of the api_url setting, so requests to an explicit root and to the default
 * host both reach it. Each test registers Recorder listeners on the ApiClient singleton, sends a
 * request, and waits until the recorder holds the expected number of entries before asserting.
 * Because the singleton keeps its listeners between tests, teardown removes both recorders before
 * the server stops.
 */
package com.dalsano.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dalsano.utils.ServerUrls;
import com.sun.net.httpserver.HttpServer;
import com.vellara.AdServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jailyne.com.jailyneojedaochoa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shared singleton: any listener added here stays registered after the test unless
     * stopServer removes it.
     */
    private final ApiClient client = ApiClient.getInstance();
    /**
     * Two separate recorders let one test check two things: adding the same listener twice still
     * gives one callback per response, and a removed listener stops hearing responses.
     */
    private final Recorder one = new Recorder(), two = new Recorder();
    private HttpServer server;
    /**
     * Ends with a slash, so an endpoint such as "items" is appended directly and gives root +
     * "items".
     */
    private String root;

    /** Listens on the api_url setting's port and answers "METHOD path query form". */
    @Before
    public void startServer() throws Exception {
        // The port comes from the setting rather than an ephemeral port, because
        // defaultHostIsTheApiUrlSetting must reach this server through sendRequestToDefaultHost.
        // HttpServer.create throws if that port is already taken.
        int port = new URL(ServerUrls.getApiUrl()).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            // The whole body is drained before replying. A POST's form parameters therefore become
            // the last field of the echo, and a GET leaves that field empty, which is why GET
            // echoes end with a space.
            try (InputStream in = exchange.getRequestBody()) { in.transferTo(form); }
            // getRawQuery keeps the encoding exactly as sent, so "a b" comes back as "a+b". When
            // there is no query, the concatenation writes the literal text null.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestURI().getRawQuery() + " " + form).getBytes("UTF-8");
            // The exact byte length is declared, so the client reads a fixed-length body rather
            // than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        root = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void stopServer() {
        // Both recorders are removed even in tests that registered only one or none.
        client.removeListener(one);
        client.removeListener(two);
        server.stop(0);
    }

    @Test
    public void sendRequestGetsAndPostsToEveryListenerOnce() throws Exception {
        client.addListener(one);
        // one is deliberately added twice; the waits and assertions below expect it to record each
        // response only once.
        client.addListener(one);
        client.addListener(two);
        HashMap<String, String> params = new HashMap<>();
        params.put("x", "1");
        params.put("name", "a b");

        // The returned id must come back with the matching response in each listener's callback.
        int get = client.sendRequest(root, params, context, "", HttpMethod.GET, "items");
        // Each request is awaited before the next one is sent, so the recorders list the responses
        // in send order: GET, then POST.
        AdServerRule.idleUntil(() -> two.calls.size() == 1);
        int post = client.sendRequest(root, params, context, "", HttpMethod.POST, "items");
        AdServerRule.idleUntil(() -> two.calls.size() == 2);
        // From here on only one should hear responses, so two.calls must stay at 2 after the third
        // request.
        client.removeListener(two);
        int last = client.sendRequest(root, params, context, "", HttpMethod.GET, "items");
        AdServerRule.idleUntil(() -> one.calls.size() == 3);

        for (Recorder r : Arrays.asList(one, two)) {
            // HashMap iteration order is unspecified, so either parameter order is accepted. The
            // GET echo carries the query and an empty body, which leaves a trailing space.
            assertTrue(r.calls.get(0), r.calls.get(0).matches("ok " + get + " GET /items (x=1&name=a\\+b|name=a\\+b&x=1) "));
            // For POST the parameters travel in the body, so the query field of the echo reads
            // null.
            assertTrue(r.calls.get(1), r.calls.get(1).matches("ok " + post + " POST /items null (x=1&name=a\\+b|name=a\\+b&x=1)"));
        }
        assertTrue(one.calls.get(2).startsWith("ok " + last + " GET"));
        assertEquals(2, two.calls.size());
        // The test reads the last event logged to Answers. It must be named WSClientEvent and
        // carry the full URL, root plus the endpoint, under API.
        List<CustomEvent> events = Answers.getInstance().events;
        assertEquals("WSClientEvent", events.get(events.size() - 1).name);
        assertEquals(root + "items", events.get(events.size() - 1).attributes.get("API"));
    }

    @Test
    public void unreachableHostGivesOnErrorWithTheRequestId() throws Exception {
        int port;
        // Binding port 0 returns a free port, and closing the socket leaves nothing listening
        // there, so the connection attempt is refused.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        client.addListener(one);

        // Null params are passed for a GET.
        int id = client.sendRequest("http://127.0.0.1:" + port + "/", null, context, "", HttpMethod.GET, "x");
        AdServerRule.idleUntil(() -> one.calls.size() == 1);

        // The error text must begin with the exception class name; for example, a request with id
        // 7 yields "error 7 java.net.ConnectException...".
        assertTrue(one.calls.get(0), one.calls.get(0).startsWith("error " + id + " java.net.ConnectException"));
    }

    @Test
    public void defaultHostIsTheApiUrlSetting() throws Exception {
        client.addListener(one);

        // Only a relative path is given, and the client must put the api_url setting in front of
        // it.
        int id = client.sendRequestToDefaultHost(null, context, "", HttpMethod.GET, "relative/path");
        AdServerRule.idleUntil(() -> one.calls.size() == 1);

        // The expected path is the setting's path followed directly by relative/path, so the
        // setting must end with a slash. For example, a path of /api/ gives "GET
        // /api/relative/path null ".
        assertEquals("ok " + id + " GET " + new URL(ServerUrls.getApiUrl()).getPath() + "relative/path null ", one.calls.get(0));
    }

    @Test
    public void requestQueueTagsTimesAndRunsRequests() throws Exception {
        // The manager must be initialised with a context before getInstance is called.
        RequestQueueManager.initialize(context);
        List<String> responses = new ArrayList<>();
        StringRequest tagged = new StringRequest(root + "volley", responses::add, e -> responses.add(e.toString()));
        StringRequest untagged = new StringRequest(root + "other", responses::add, e -> responses.add(e.toString()));

        RequestQueueManager.getInstance().addToRequestQueue(tagged, "tag");
        AdServerRule.idleUntil(() -> responses.size() == 1);
        // An empty tag argument makes the request carry the tag "g", as asserted below.
        RequestQueueManager.getInstance().addToRequestQueue(untagged, "");
        AdServerRule.idleUntil(() -> responses.size() == 2);

        assertEquals(Arrays.asList("GET /volley null ", "GET /other null "), responses);
        assertEquals("tag", tagged.getTag());
        assertEquals("g", untagged.getTag());
        // The queue gives each request a 20000 ms timeout and a backoff multiplier of 1.0.
        assertEquals(20000, tagged.getTimeoutMs());
        assertEquals(1.0f, ((DefaultRetryPolicy) tagged.getRetryPolicy()).getBackoffMultiplier(), 0f);
        try {
            // DefaultRetryPolicy.retry rethrows the given error once the retry budget is used up,
            // so a throw on the first call means no retries are allowed.
            tagged.getRetryPolicy().retry(new TimeoutError());
            fail("a retry was allowed");
        } catch (TimeoutError expected) {
        }
    }

    @Test
    public void errorMessagesFollowTheErrorKind() {
        String serverDown = context.getString(R.string.generic_server_down);
        // Timeouts map to generic_server_down. A 422 response with a JSON error field surfaces
        // that field's text. A 404 response with an HTML body and a 500 response both map to
        // server-down. A ServerError with no response, and a ParseError, fall back to
        // generic_error. NoConnectionError maps to no_internet.
        assertEquals(serverDown, ErrorMessageHelper.getErrorMessage(new TimeoutError(), context));
        assertEquals("Bad input", ErrorMessageHelper.getErrorMessage(new ServerError(response(422, "{\"error\":\"Bad input\"}")), context));
        assertEquals(serverDown, ErrorMessageHelper.getErrorMessage(new AuthFailureError(response(404, "<html>")), context));
        assertEquals(serverDown, ErrorMessageHelper.getErrorMessage(new ServerError(response(500, "{\"error\":\"x\"}")), context));
        assertEquals(context.getString(R.string.generic_error), ErrorMessageHelper.getErrorMessage(new ServerError(), context));
        assertEquals(context.getString(R.string.no_internet), ErrorMessageHelper.getErrorMessage(new NoConnectionError(), context));
        assertEquals(context.getString(R.string.generic_error), ErrorMessageHelper.getErrorMessage(new ParseError(), context));
    }

    private static NetworkResponse response(int status, String body) {
        // Builds a response with the given status and body, no headers, and notModified set to
        // false.
        return new NetworkResponse(status, body.getBytes(), new HashMap<>(), false);
    }

    /**
     * Turns each callback into one string, "ok <id> <content>" or "error <id> <message>", so an
     * assertion can match a whole exchange with a single regex.
     */
    private static class Recorder implements ApiListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(int requestId, String content) {
            calls.add("ok " + requestId + " " + content);
        }

        @Override
        public void onError(int requestId, String error) {
            calls.add("error " + requestId + " " + error);
        }
    }
}
