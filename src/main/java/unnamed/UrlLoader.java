/*
 * Fetches a page on a worker thread, then loads it into a new WebView on the main thread. When the
 * page finishes, a script reads the meta tags and passes them as a JSON string to a JsonBridge
 * registered under BRIDGE_NAME. A failed fetch goes to completion.onError on the main thread
 * instead. The body and the content type cross threads in ResultHolders, and the field keeps the
 * WebView referenced while the page loads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;

/**
 * Loads a page (following redirects) into a WebView and hands its "al:" meta tags, as a JSON array
 * of {property, content} objects, to a Completion.
 */
public class UrlLoader implements JsonBridgeHost {

  static final String BRIDGE_NAME = "jsonBridge";
  /**
   * Runs inside the page. The object it calls must have the name passed to addJavascriptInterface,
   * so both use BRIDGE_NAME. A tag with no property attribute is skipped by the null check.
   */
  static final String META_TAGS_SCRIPT = "(function() {"
      + "var tags = document.getElementsByTagName('meta'), result = [];"
      + "for (var i = 0; i < tags.length; i++) {"
      + "var property = tags[i].getAttribute('property');"
      + "if (property && property.indexOf('al:') === 0)"
      + "result.push({property: property, content: tags[i].getAttribute('content')});"
      + "}"
      + BRIDGE_NAME + ".onJsonReceived(JSON.stringify(result));"
      + "})()";

  final Context context;
  final ExecutorService executor = ThreadPools.newThreadPool();
  WebView webView;

  public UrlLoader(Context context) {
    this.context = context;
  }

  /** Reads the whole body, so the connection can be closed right after. */
  static InputStream getInputStream(URLConnection conn) throws IOException {
    InputStream in = conn.getInputStream();
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int count;
      // Reads until -1 marks the end of the stream. A read may fill less than the buffer, so only
      // count bytes are copied.
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return new ByteArrayInputStream(out.toByteArray());
    } finally {
      // Closed in finally, so the stream is released even when a read fails.
      in.close();
    }
  }

  /** Fetches the page off the main thread, then loads it on the main thread. */
  public void load(final Uri uri, final ResultTask.Completion completion) {
    final ResultHolder<InputStream> body = new ResultHolder<InputStream>();
    final ResultHolder<String> contentType = new ResultHolder<String>();
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Runs on the worker thread and is handed both holders; the main-thread step below reads
          // them only after call returns.
          new FetchUrlCallable(UrlLoader.this, uri, body, contentType).call();
          // A WebView must be made and used on the main thread, so the loading step goes through
          // the main executor.
          ThreadPools.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
              Scanner page = new Scanner(body.get(), "UTF-8").useDelimiter("\\A");
              // An empty body has no token, so hasNext guards next() and an empty string is loaded
              // instead.
              loadPage(uri, page.hasNext() ? page.next() : "", contentType.get(), completion);
            }
          });
        } catch (final Exception e) {
          ThreadPools.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
              completion.onError(e);
            }
          });
        }
      }
    });
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  void loadPage(Uri uri, String html, String contentType, ResultTask.Completion completion) {
    webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    // Added before the page loads, since a Java object added to a WebView is visible only to pages
    // loaded after it.
    webView.addJavascriptInterface(new JsonBridge(this, completion), BRIDGE_NAME);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // The meta tags are in the page by the time it finishes. The script's return value is
        // ignored, as it reports through the bridge.
        view.evaluateJavascript(META_TAGS_SCRIPT, null);
      }
    });
    // With the uri as the base url, relative links in the page resolve against it; UTF-8 names the
    // encoding of the html string.
    webView.loadDataWithBaseURL(uri.toString(), html, contentType, "UTF-8", null);
  }
}
