/*
 * Abstract base giving subclasses an int _id through getId and setId.
 */
package net.beldeto.bean;

public abstract class EntityBase {

    private int _id;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }
}
