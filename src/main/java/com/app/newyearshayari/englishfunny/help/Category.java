/*
 * Holds a category's server id, name and a row id, and it is Serializable so it can be passed
 * between Android components.
 */
package com.app.newyearshayari.englishfunny.help;

import java.io.Serializable;

public class Category implements Serializable {
    private int categoryId;
    private String name;
    private int rowId;

    public int getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(int id){
        this.categoryId = id;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public int getRowId() {
        return rowId;
    }
    public void setRowId(int id){
        this.rowId = id;
    }
    public String getName()
    {
        return name;
    }
}
