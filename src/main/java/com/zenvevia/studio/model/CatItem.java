package com.zenvevia.studio.model;

/**
 * One part of the catalogue: its image file, its name and its asset folder.
 */
public class CatItem {

    /**
     * Ids count from 1 in list order; MainActivity looks items up by position + 1.
     */
    public int Id;
    public String Image;
    public String Name;
    public String Folder;

    public CatItem(int id, String image, String name, String folder) {
        Id = id;
        Image = image;
        Name = name;
        Folder = folder;
    }
}
