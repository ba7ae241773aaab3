/*
 * A record of one harvest: the date, an amount with its unit, an optional picture, a comment and
 * the planning it came from. Unlike Potager it is not Serializable, and it holds an Android
 * Bitmap, so it is built and read within the app process.
 */
package fr.ralmezo.monpotager.data;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * This class describe a harvest of a planification
 */
public class Recolte {

    private long id;

    private Date date;

    private int quantity;

    /**
     * Free text naming the unit of quantity; the two fields are read together, and nothing here
     * converts between units.
     */
    private String unit;

    /**
     * Decoded image kept in memory; ImageUtil turns it into PNG bytes for storage and decodes
     * stored bytes back, giving null for an empty blob.
     */
    private Bitmap picture;

    private String comment;

    private Planification planification;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Planification getPlanification() {
        return planification;
    }

    public void setPlanification(Planification planification) {
        this.planification = planification;
    }
}
