package fr.ralmezo.monpotager.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.ralmezo.monpotager.R;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * this class describe a vegetable, with useful information about growing it
 *
 */
public class Vegetable implements Serializable,Cloneable {

    /**
     * Matched against other vegetables' appreciateIds and notAppreciateIds in the neighbour
     * checks.
     */
    private long id;

    /**
     * this is the name of the vegetable
     */
    private String name;

    /**
     * a simple description of the vegetable
     */
    private String desc;

    /**
     * the family, like Apiaceae, Lupine, Vitacees
     */
    private String family;

    /**
     * the exposure needed by the vegetable
     */
    private int exposure;

    /**
     * the growing duration
     */
    private int duration;

    /**
     * this is an information about general vegetable sizes of planted vegetable
     */
    private int height;

    /**
     * this is an information about general vegetable sizes of planted vegetable
     */
    private int width;

    /**
     * simple information to tells the user that he need to water this vegetable
     */
    private boolean needWater;

    /**
     * simple information that tells the user, this vegetable need a tutor, true or false
     */
    private boolean needTutor;

    private boolean needCorner;

    /**
     * the varieties of this vegetable
     */
    private String varieties;

    /**
     * the picture file name, its drawable is looked up without the extension
     */
    private String picture;

    /**
     * the image set up by the user
     */
    private byte[] customImage;

    /**
     * a general advice for this plant, that does not enter on another field
     */
    private String tip;

    /**
     * very specific instructions about planted this plant
     */
    private String seedInstructions;

    /**
     * very specific instructions about harvest this plant
     */
    private String harvestInstructions;

    /**
     * in which month, you can harvest it, example {7,8,9}
     */
    private List<Integer> harvestPeriods;

    /**
     * in which month, you can seed it under protection
     */
    private List<Integer> protectedSeedPeriods;

    /**
     * in which month, you can seed it, example {7,8,9}, need to be outside
     */
    private List<Integer> seedPeriods;

    /**
     * in which month, you can plant it, example {1,2,3}
     */
    private List<Integer> plantPeriods;

    private String type;

    /**
     * set the vegetable as a favorite
     */
    private boolean favorite;

    /**
     * the list of vegetable a vegetable love to be close, only set the id
     */
    private List<Long> appreciateIds;

    /**
     * a list of vegetable that it does not appreciate to be close
     */
    private List<Long> notAppreciateIds;

    /**
     * the list of vegetable a vegetable love to be close
     */
    private List<Vegetable> appreciate;

    /**
     * a list of vegetable that it does not appreciate to be close
     */
    private List<Vegetable> notAppreciate;

    /**
     * true if the vegetable as been created by the user
     */
    private boolean user;

    /**
     * Only months 1 to 12 are accepted, and a null harvest list gives false rather than an
     * exception. With harvestPeriods {7,8,9}, month 8 gives true, month 0 or 13 false.
     */
    public boolean isHarvestPossible(int month) {
        return (isValidMonth(month) && harvestPeriods != null && harvestPeriods.contains(month));
    }

    /**
     * Same rule for outdoor seeding: an out-of-range month or null seedPeriods gives false.
     */
    public boolean isSeedPossible(int month) {
        return (isValidMonth(month) && seedPeriods != null && seedPeriods.contains(month));
    }

    public boolean isPlantPossible(int month) {
        return (isValidMonth(month) && plantPeriods != null && plantPeriods.contains(month));
    }

    public boolean isProtectedSeedPossible(int month) {
        return (isValidMonth(month) && protectedSeedPeriods != null && protectedSeedPeriods.contains(month));
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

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

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getHarvestInstructions() {
        return harvestInstructions;
    }

    public void setHarvestInstructions(String harvestInstructions) {
        this.harvestInstructions = harvestInstructions;
    }

    public String getSeedInstructions() {
        return seedInstructions;
    }

    public void setSeedInstructions(String seedInstructions) {
        this.seedInstructions = seedInstructions;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<Integer> getHarvestPeriods() {
        return harvestPeriods;
    }

    public void setHarvestPeriods(List<Integer> harvestPeriods) {
        this.harvestPeriods = harvestPeriods;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getVarieties() {
        return varieties;
    }

    public void setVarieties(String varieties) {
        this.varieties = varieties;
    }

    public boolean isNeedWater() {
        return needWater;
    }

    public void setNeedWater(boolean needWater) {
        this.needWater = needWater;
    }

    public boolean isNeedCorner() {
        return needCorner;
    }

    public void setNeedCorner(boolean needCorner) {
        this.needCorner = needCorner;
    }

    public boolean isNeedTutor() {
        return needTutor;
    }

    public void setNeedTutor(boolean needTutor) {
        this.needTutor = needTutor;
    }

    public boolean isUser() {
        return user;
    }

    public byte[] getCustomImage() {
        return customImage;
    }

    /**
     * A null bitmap leaves the stored image unchanged. PNG is lossless, so the quality value 100
     * does not change the bytes.
     */
    public void setCustomImage(Bitmap imageMiniature) {
        if (imageMiniature != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imageMiniature.compress(Bitmap.CompressFormat.PNG, 100, stream);
            this.customImage = stream.toByteArray();
        }
    }

    /**
     * Stores the given array itself, and null clears the custom image, unlike the Bitmap overload.
     */
    public void setCustomImage(byte[] arr) {

        this.customImage = arr;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public List<Integer> getSeedPeriods() {
        return seedPeriods;
    }

    public void setSeedPeriods(List<Integer> seedPeriods) {
        this.seedPeriods = seedPeriods;
    }

    public List<Integer> getPlantPeriods() {
        return plantPeriods;
    }

    public void setPlantPeriods(List<Integer> plantPeriods) {
        this.plantPeriods = plantPeriods;
    }

    public List<Integer> getProtectedSeedPeriods() {
        return protectedSeedPeriods;
    }

    public void setProtectedSeedPeriods(List<Integer> protectedSeedPeriods) {
        this.protectedSeedPeriods = protectedSeedPeriods;
    }

    public List<Vegetable> getAppreciate() {
        return appreciate;
    }

    public void setAppreciate(List<Vegetable> appreciate) {
        this.appreciate = appreciate;
    }

    /**
     * Built from the appreciate objects, not appreciateIds; the two lists are set independently.
     */
    public String getAppreciateListAsString() {
        return vegetableListToString(appreciate);
    }

    public List<Vegetable> getNotAppreciate() {
        return notAppreciate;
    }

    public List<Long> getNotAppreciateIds() {
        return notAppreciateIds;
    }

    public void setNotAppreciateIds(List<Long> notAppreciateIds) {
        this.notAppreciateIds = notAppreciateIds;
    }

    public List<Long> getAppreciateIds() {

        return appreciateIds;
    }

    public void setAppreciateIds(List<Long> appreciateIds) {
        this.appreciateIds = appreciateIds;
    }

    public void setNotAppreciate(List<Vegetable> notAppreciate) {
        this.notAppreciate = notAppreciate;
    }

    public String getNotAppreciateListAsString() {

        return vegetableListToString(notAppreciate);
    }

    /**
     * return true if month is in seedPeriods or plantPeriod
     */
    public boolean isMonthInSeedOrPlantPeriod(int month) {
        // Unlike the is...Possible checks, the month is not range-checked. seedPeriods must be
        // non-null, and so must plantPeriods whenever the month is not a seed month. Protected
        // seed months are not considered.
        return seedPeriods.contains(month) || plantPeriods.contains(month);
    }

    /**
     * tell if a given vegetable appreciate or not to be close
     *
     * @param vegetables is the list of neighbourg to test
     * @return if it is not compatible with one vegetable on the list
     */
    public boolean isNeghbourNotCompatible(List<Vegetable> vegetables) {

        // Only the id list is consulted, not notAppreciate. Returns true at the first neighbour
        // whose id is listed; a null or empty neighbour list, or no disliked ids, gives false.
        if (vegetables != null && vegetables.size() > 0 && notAppreciateIds != null && notAppreciateIds.size() > 0) {
            for (Vegetable vegetableTemp : vegetables) {
                if (notAppreciateIds.contains(vegetableTemp.getId()))
                    return true;
            }
        }

        return false;
    }

    /**
     * tell if a given vegetable appreciate or not to be close
     *
     * @param vegetables is the list of neighbourg to test
     * @return if it is compatible with all vegetable on the list
     */
    public boolean isNeghbourFriend(List<Vegetable> vegetables) {

        // True only when every neighbour id is in appreciateIds. A null or empty neighbour list,
        // or no appreciated ids, gives false. With appreciateIds {3,5}, neighbours 3 and 5 give
        // true, neighbours 3 and 7 false.
        boolean result = true;
        if (vegetables != null && vegetables.size() > 0 && appreciateIds != null && appreciateIds.size() > 0) {
            for (Vegetable vegetableTemp : vegetables) {
                if (!appreciateIds.contains(vegetableTemp.getId()))
                    return false;
            }
        } else
            result = false;

        return result;
    }

    private String vegetableListToString(List<Vegetable> vegetables) {

        // Joins names with ", " and then cuts the trailing separator, so Carrot and Leek give
        // "Carrot, Leek". A null or empty list gives "", and a null name appears as "null".
        String listReturn = "";

        if (vegetables == null || vegetables.size() == 0)
            return listReturn;

        for (Vegetable vegetable : vegetables) {
            listReturn += vegetable.getName() + ", ";
        }

        return listReturn.substring(0, listReturn.length() - 2);
    }

    /**
     * get from the vegetable the right image bitmapImage
     *
     * @param finalSize in pixel size
     * @return the image bitmapImage scale to finalSize
     */
    public Bitmap getBitmapImage(Context mContext, int finalSize) {
        int imageId = -1;

        // The thumbnail variant is used for sizes up to 150 pixels, and only for packaged
        // drawables, not for the custom image or the no_image fallback.
        String prefixImage = "";
        if (finalSize <= 150)
            prefixImage = "thumb_";

        // replace image by custom image
        if (getCustomImage() != null) {
            // A stored custom image always takes precedence over the packaged picture.
            Bitmap bmap = BitmapFactory.decodeByteArray(getCustomImage(), 0, getCustomImage().length);
            return getResizedBitmap(bmap, finalSize);
        } else {

            // A null or empty picture name falls back to no_image. Otherwise the name is used
            // without its extension, so "tomato.png" at size 100 looks up drawable "thumb_tomato".
            // A name with no '.' makes substring throw.
            if (getPicture() == null || getPicture().equalsIgnoreCase(""))
                return getResizedBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image), finalSize);
            else
                imageId = mContext.getResources().getIdentifier(prefixImage + getPicture().substring(0, getPicture().lastIndexOf('.')), "drawable", mContext.getPackageName());
        }

        return getResizedBitmap(BitmapFactory.decodeResource(mContext.getResources(), imageId), finalSize);

    }

    /**
     * bm must be non-null. For a bitmap with positive size, width becomes finalSize and height
     * follows the aspect ratio, truncated to int: 400x200 at 100 gives 100x50, and 300x400 at 100
     * gives 100x133.
     */
    protected Bitmap getResizedBitmap(Bitmap bm, int finalSize) {
        float ratio = (bm.getWidth() * 1f) / bm.getHeight();
        int newHeight;
        int newWidth;
        if (ratio > 0) {
            newHeight = (int) (finalSize / ratio);
            newWidth = finalSize;
        } else {
            newHeight = finalSize;
            newWidth = (int) (finalSize * ratio);
        }
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

    }

    /**
     * Returns null when no name has been set.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object clone() {
        Vegetable createdVegetable = new Vegetable();

        createdVegetable.setName(this.getName());
        createdVegetable.setDesc(this.getDesc());
        createdVegetable.setFamily(this.getFamily());
        createdVegetable.setExposure(this.getExposure());
        createdVegetable.setDuration(this.getDuration());
        createdVegetable.setHeight(this.getHeight());
        createdVegetable.setWidth(this.getWidth());
        createdVegetable.setType(this.getType());
        createdVegetable.setPicture(this.getPicture());

        createdVegetable.setNeedWater(this.isNeedWater());
        createdVegetable.setNeedTutor(this.isNeedTutor());
        createdVegetable.setNeedCorner(this.isNeedCorner());
        createdVegetable.setVarieties(this.getVarieties());
        createdVegetable.setTip(this.getTip());
        createdVegetable.setSeedInstructions(this.getSeedInstructions());
        createdVegetable.setHarvestInstructions(this.getHarvestInstructions());
        createdVegetable.setAppreciate(this.getAppreciate());
        createdVegetable.setAppreciateIds(this.getAppreciateIds());
        createdVegetable.setNotAppreciate(this.getNotAppreciate());
        createdVegetable.setSeedPeriods(this.getSeedPeriods());
        createdVegetable.setProtectedSeedPeriods(this.getProtectedSeedPeriods());
        createdVegetable.setNotAppreciateIds(this.getNotAppreciateIds());
        createdVegetable.setHarvestPeriods(this.getHarvestPeriods());
        createdVegetable.setPlantPeriods(this.getPlantPeriods());
        createdVegetable.setCustomImage(this.getCustomImage());
        // The copy is always marked user-created. Its name then gets " Copy" appended, so a null
        // name becomes "null Copy".
        createdVegetable.setUser(true);

        //add copy to flag it as a modified element by the user

        createdVegetable.setName(createdVegetable.getName() + " Copy");

        return createdVegetable;

    }

    /**
     * Months are 1-based from 1 to 12; 0 is rejected.
     */
    private boolean isValidMonth(int month) {
        return month > 0 && month <= 12;
    }

}
