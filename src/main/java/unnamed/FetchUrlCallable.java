/*
 * Fetches a URI as a Callable for an executor: call delegates to fetch. fetch opens a connection
 * with the header "Prefer-Html-Meta-Tags: al". On an HTTP 3xx it follows the Location header with
 * a fresh connection, repeating until the response is not a redirect or the connection is not
 * HTTP. The final connection's stream, from UrlLoader.getInputStream, and its content type go to
 * the two ResultHolders, and an HTTP connection is disconnected afterwards.
 */
package unnamed;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

class FetchUrlCallable implements Callable<Void> {

  final UrlLoader parent;
  final Uri uri;
  final ResultHolder inputStreamCallback;
  final ResultHolder contentTypeCallback;

  FetchUrlCallable(UrlLoader parent, Uri uri, ResultHolder inputStreamCallback, ResultHolder contentTypeCallback) {
    this.parent = parent;
    this.uri = uri;
    this.inputStreamCallback = inputStreamCallback;
    this.contentTypeCallback = contentTypeCallback;
  }
   public  Void fetch() throws Exception {
      URL url = new URL( uri.toString());



      URLConnection conn = null;
      // Follow 3xx redirects by hand until a final response is reached
      while (url != null) {

          conn = url.openConnection();
          if (conn instanceof HttpURLConnection) {
              HttpURLConnection httpConn = (HttpURLConnection) conn;

              // The platform follows same-protocol redirects itself; the loop handles the 3xx
              // responses still returned, such as an http to https switch.
              httpConn.setInstanceFollowRedirects(true);

          }

          conn.setRequestProperty("Prefer-Html-Meta-Tags", "al");

          conn.connect();

          if (conn instanceof HttpURLConnection) {



              HttpURLConnection httpConn = (HttpURLConnection) conn;



              // For example, 301 or 302 continues with the Location target, while 200 or 404 ends
              // the loop with this connection kept.
              if (httpConn.getResponseCode() >= 300 && httpConn.getResponseCode() < 400) {

                  String location = httpConn.getHeaderField("Location");

                  // A missing or relative Location makes new URL throw, so fetch fails with that
                  // exception.
                  url = new URL(location);

                  httpConn.disconnect();

              } else {

                  url = null;

              }

          } else {

              url = null;

          }

      }

      try {
          inputStreamCallback.set(UrlLoader.getInputStream(conn));
          contentTypeCallback.set(conn.getContentType());
      } finally {
          if(conn instanceof  HttpURLConnection){
              ((HttpURLConnection) conn).disconnect();
          }
      }

    return null;
  }@Override
  public Void call() throws Exception {
   return fetch();
  }
}
