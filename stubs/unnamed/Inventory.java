/*
 * Part of the stand-in for the store's billing service (see IabHelper), which is not rebuilt here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
