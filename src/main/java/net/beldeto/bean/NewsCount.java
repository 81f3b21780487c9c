/*
 * Entity for the "Count" table pairing a catlogID with an int count; its _id comes from
 * EntityBase.
 */
package net.beldeto.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Count")
public class NewsCount extends EntityBase {

    private int catlogID;

    private int count;

    public int getCatlogID() {
        return catlogID;
    }

    public void setCatlogID(int catlogID) {
        this.catlogID = catlogID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
