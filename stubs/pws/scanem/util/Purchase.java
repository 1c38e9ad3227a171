// Stand-in for the Google Play billing helper's purchase record: the item bought.
package pws.scanem.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
