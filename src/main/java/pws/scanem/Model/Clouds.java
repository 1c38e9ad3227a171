package pws.scanem.Model;

/**
 * Holds one integer from parsed data; setId writes the same field that getAll reads.
 */
public class Clouds {
    int all;

    public int getAll() {
        return all;
    }

    public void setId(int id) {
        this.all = id;
    }
}
