/*
 * Part of the stand-in for the store's billing service (see IabHelper), which is not rebuilt here.
 */
package unnamed;

public class Purchase {
	String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
