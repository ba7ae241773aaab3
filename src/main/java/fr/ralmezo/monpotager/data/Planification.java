package fr.ralmezo.monpotager.data;

import java.io.Serializable;
import java.util.Date;

/**
 * This class describe a planification for a vegetable, in a potager, its
 * coordinates, a comment and other informations
 */
public class Planification implements Serializable, Cloneable {

    private long id;

    /**
     * Kept separately from potager; setting one never updates the other, and the copy constructor
     * reads only this id.
     */
    private long potagerId;

    private Potager potager;

    private Vegetable vegetable;

    /**
     * coordinates of the planted vegetable
     */
    private int xCoord;

    private int yCoord;

    private String comment;

    /**
     * set to true, if you harvested it
     */
    private boolean harvested;

    /**
     * Set to false by the constructor, like seeded and harvested; nothing here ties these flags to
     * their dates.
     */
    private boolean planted;

    private boolean seeded;

    /**
     * in which month, this planting will be done
     */
    private int month;

    /**
     * the date where user create it
     */
    private Date creationDate;

    /**
     * the date where "seed" was done
     */
    private Date seedDate;

    /**
     * the date where "plant" was done
     */
    private Date plantDate;

    /**
     * the date where "harvest" was done
     */
    private Date harvestDate;

    /**
     * the linked planification will be store here.
     */
    private String group;

    /**
     * A new instance is stamped with the current time and starts with no seed, plant or harvest
     * step done; month stays 0 until set.
     */
    public Planification() {
        setCreationDate(new Date());
        setPlanted(false);
        setSeeded(false);
        setHarvested(false);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPotagerId() {
        return potagerId;
    }

    public void setPotagerId(long potagerId) {
        this.potagerId = potagerId;
    }

    public Vegetable getVegetable() {
        return vegetable;
    }

    public void setVegetable(Vegetable vegetable) {
        this.vegetable = vegetable;
    }

    public int getxCoord() {
        return xCoord;
    }

    public void setxCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    public int getyCoord() {
        return yCoord;
    }

    public void setyCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isHarvested() {
        return harvested;
    }

    public void setHarvested(boolean harvested) {
        this.harvested = harvested;
    }

    public boolean isPlanted() {
        return planted;
    }

    public void setPlanted(boolean planted) {
        this.planted = planted;
    }

    public boolean isSeeded() {
        return seeded;
    }

    public void setSeeded(boolean seeded) {
        this.seeded = seeded;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getSeedDate() {
        return seedDate;
    }

    public void setSeedDate(Date seedDate) {
        this.seedDate = seedDate;
    }

    public Date getPlantDate() {
        return plantDate;
    }

    public void setPlantDate(Date plantDate) {
        this.plantDate = plantDate;
    }

    public Date getHarvestDate() {
        return harvestDate;
    }

    public void setHarvestDate(Date harvestDate) {
        this.harvestDate = harvestDate;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Potager getPotager() {
        return potager;
    }

    public void setPotager(Potager potager) {
        this.potager = potager;
    }

    /**
     * generate a group key, used to group planification changed on in month
     *
     * @return the generated group key for this planification
     */
    public String generateGroup() {
        // to get a unique group, you need the potager, month, coordinate and vegetable
        return Long.toString(potagerId) + "-" + Integer.toString(xCoord) + "-" + Integer.toString(yCoord) + "-" + Long.toString(vegetable.getId()) + "-" + month;
    }

    /**
     * Copies every field except id and potager, so the copy has id 0 and a null potager. The
     * source must have a non-null vegetable. Dates are shared references, so changing a Date in
     * place affects both objects.
     */
    public Planification(Planification planif) {

        this.potagerId = planif.potagerId;
        // Only the vegetable id is carried over; name, periods and other vegetable fields of the
        // copy stay unset.
        this.vegetable = new Vegetable();
        this.vegetable.setId(planif.vegetable.getId());
        this.xCoord = planif.getxCoord();
        this.yCoord = planif.yCoord;
        this.comment = planif.comment;
        this.harvested = planif.harvested;
        this.planted = planif.planted;
        this.seeded = planif.seeded;
        this.month = planif.month;
        this.creationDate = planif.creationDate;
        this.seedDate = planif.seedDate;
        this.plantDate = planif.plantDate;
        this.harvestDate = planif.harvestDate;
        this.group = planif.group;

    }

}
