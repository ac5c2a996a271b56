/*
 * Receives a string from JavaScript through the annotated method and parses it as a JSON array.
 * The array goes to the completion's onSuccess, or the parse error goes to onError.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;

class JsonBridge {

  final JsonBridgeHost parent;
  final ResultTask.Completion callback;

  JsonBridge(JsonBridgeHost parent, ResultTask.Completion callback) {
    this.parent = parent;
    this.callback = callback;
  }

  @JavascriptInterface
  public void onJsonReceived(String json) {
    try {
      callback.onSuccess(new JSONArray(json));
    } catch (JSONException e) {
      callback.onError(e);
    }
  }

}
