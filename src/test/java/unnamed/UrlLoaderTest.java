/*
 * Checks that UrlLoader follows a redirect from a local HTTP server, loads the fetched page into a
 * WebView with its served content type and JavaScript on, and passes whatever JSON text reaches
 * its bridge on to the completion. It also checks that a fetch that cannot connect ends in onError
 * with no WebView made. Every test gets a fresh loopback server from setUp, where /link answers
 * 302 to /page, and tearDown stops it; results come back only through the shared completion, into
 * received or error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.brabelor.downloadmanager.android.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UrlLoaderTest {
	static final String PAGE = "<html><head><meta property=\"al:android:url\" content=\"x\"></head></html>";
	HttpServer server;
	/**
	 * JUnit makes a new instance for each test, so every test starts with its own loader and with
	 * received and error both null.
	 */
	UrlLoader loader = new UrlLoader(Robolectric.buildActivity(Activity.class).setup().get());
	JSONArray received;
	Exception error;
	ResultTask.Completion completion = new ResultTask.Completion() {
		public void onSuccess(JSONArray result) {
			received = result;
		}

		public void onError(Exception e) {
			error = e;
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back from the running server,
		// so the tests never hard-code one.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/link", exchange -> {
			exchange.getResponseHeaders().set("Location", url("/page"));
			// A length of -1 sends the redirect with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/page", exchange -> {
			byte[] body = PAGE.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// The length is the UTF-8 byte count of the page, not its character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	JsonBridge loadAndGetBridge() throws Exception {
		loader.load(Uri.parse(url("/link")), completion);
		// Waits until either outcome shows; assertNull(error) then tells apart a success from a
		// failure.
		TestHost.waitFor("page in the WebView", () -> loader.webView != null || error != null);
		assertNull(error);
		ShadowWebView webView = shadowOf(loader.webView);
		// The page must arrive exactly as /page serves it and with that response's Content-Type,
		// which shows the loader followed the redirect rather than loading /link itself.
		assertEquals(PAGE, webView.getLastLoadDataWithBaseURL().data);
		assertEquals("text/html; charset=utf-8", webView.getLastLoadDataWithBaseURL().mimeType);
		assertTrue(loader.webView.getSettings().getJavaScriptEnabled());
		return (JsonBridge) webView.getJavascriptInterface(UrlLoader.BRIDGE_NAME);
	}

	@Test
	public void redirectedPageReachesTheWebViewAndItsTagsReachTheCompletion() throws Exception {
		// Robolectric runs no script: the bridge is called as the page's script would call it.
		loadAndGetBridge().onJsonReceived("[{\"property\":\"al:android:url\",\"content\":\"x\"}]");
		assertEquals("x", received.getJSONObject(0).getString("content"));
	}

	@Test
	public void textThatIsNoJsonArrayReachesOnError() throws Exception {
		loadAndGetBridge().onJsonReceived("{not an array");
		assertTrue(error instanceof JSONException);
		assertNull(received);
	}

	@Test
	public void linkThatCannotBeFetchedReachesOnError() throws Exception {
		// With the server stopped the connection fails, so the loader must report an error and
		// never create a WebView.
		server.stop(0);
		loader.load(Uri.parse(url("/link")), completion);
		TestHost.waitFor("error", () -> error != null);
		assertNull(loader.webView);
	}
}
