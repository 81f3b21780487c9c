package net.beldeto.bean;

/**
 * A news item in short, as listNewsByType answers it (gson fills the fields by name).
 */
public class SimpleNews {

    private int ID;
    /**
     * Names must match the JSON keys, since gson fills the fields by name.
     */
    private int catlogID;
    private String title;
    private String picture;
    private String publishTime;

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }
}
