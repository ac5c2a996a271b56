package unnamed;

import org.json.JSONArray;

public class ResultTask {

  /**
   * Told the page's "al:" meta tags as a JSON array, or why they could not be had.
   */
  public interface Completion {
    void onSuccess(JSONArray result);

    void onError(Exception e);
  }
}
