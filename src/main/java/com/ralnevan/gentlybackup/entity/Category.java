/*
 * A mutable holder for one category of content: its FileType, display name, thumbnail path, size
 * text and two flags. Every field is read and written only through plain getters and setters, with
 * no checks.
 */
package com.ralnevan.gentlybackup.entity;

public class Category {

    private FileType fileType;
    private String categoryName;
    private String categoryThumb;
    private String categorySize;
    /**
     * Starts as true, so a newly created category counts as selected until setSelect(false).
     */
    private boolean select = true;
    /**
     * Starts as false, because Java gives uninitialised boolean fields that default.
     */
    private boolean transiting;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryThumb() {
        return categoryThumb;
    }

    public void setCategoryThumb(String categoryThumb) {
        this.categoryThumb = categoryThumb;
    }

    public String getCategorySize() {
        return categorySize;
    }

    public void setCategorySize(String categorySize) {
        this.categorySize = categorySize;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isTransiting() {
        return transiting;
    }

    public void setTransiting(boolean transiting) {
        this.transiting = transiting;
    }
}
