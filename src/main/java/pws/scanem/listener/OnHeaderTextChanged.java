package pws.scanem.listener;

/**
 * Lets fragments set the header title and show the back control.
 */
public interface OnHeaderTextChanged {
    /**
     * Each call replaces the header title; back decides whether the back control shows.
     */
    void setHeaderText(String text, boolean back, String extra);
}
