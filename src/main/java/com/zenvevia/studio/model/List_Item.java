package com.zenvevia.studio.model;

/**
 * One grid cell: the name of an image file in the part's asset folder.
 */
public class List_Item {

    /**
     * A bare file name; the folder is added in front of it when it is loaded.
     */
    private String img;

    public String getimg() {
        return img;
    }

    public void setimg(String img) {
        this.img = img;
    }
}
