/*
 * A plain serializable record of one garden, filled through setters and read through getters.
 * Nothing is checked, so null names and zero or negative sizes and years are kept as given.
 */
package fr.ralmezo.monpotager.data;

import java.io.Serializable;

/**
 * This class describe a potager: its name, its year and its size in squares
 */
public class Potager implements Serializable {

    /**
     * Id set by the data source when the garden is stored; the tests read it back from the object
     * that addOrUpdatePotager returns.
     */
    private long id;

    private String name;

    private String comment;

    private int year;

    /**
     * number of squares on each side
     */
    private int x;

    /**
     * Row count, with x as the column count: the month grid of a 4 by 3 garden has 4 columns and
     * 12 squares.
     */
    private int y;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
