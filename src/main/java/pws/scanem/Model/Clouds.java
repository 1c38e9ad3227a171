package pws.scanem.Model;

/**
 * Holds one integer from parsed data.
 */
public class Clouds {
    int all;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }
}
