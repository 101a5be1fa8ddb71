/*
 * Holds one process-wide set of filter state: category arrays, additional-field arrays and a list
 * of integers. The instance is created lazily on the first getInstance call. Callers read and fill
 * the lists in place through the getters, and clearAll empties all three.
 */
package com.synevio.android.kupindo.data;

import com.synevio.android.kupindo.common.data.search.ArrayOfAdditionalField;
import com.synevio.android.kupindo.common.data.search.ArrayOfCategory;

import java.util.ArrayList;
import java.util.List;

public class PrepareFilterBundle {
    private static PrepareFilterBundle instance = null;
    private List<ArrayOfCategory> categories = new ArrayList<ArrayOfCategory>();
    private List<ArrayOfAdditionalField> additionalFields = new ArrayList<ArrayOfAdditionalField>();
    private List<Integer> categoriesPassed = new ArrayList<Integer>();

    private PrepareFilterBundle() {

    }

    public static PrepareFilterBundle getInstance(){
        if(instance == null){
            instance = new PrepareFilterBundle();
        }
        return instance;
    }

    public List<ArrayOfCategory> getCategories() {
        return categories;
    }

    /**
     * The setters keep the caller's list object itself, so later changes on either side are
     * shared.
     */
    public void setCategories(List<ArrayOfCategory> categories) {
        this.categories = categories;
    }

    public List<ArrayOfAdditionalField> getAdditionalFields() {
        return additionalFields;
    }

    public void setAdditionalFields(List<ArrayOfAdditionalField> additionalFields) {
        this.additionalFields = additionalFields;
    }

    public List<Integer> getCategoriesPassed() {
        return categoriesPassed;
    }

    public void setCategoriesPassed(List<Integer> categoriesPassed) {
        this.categoriesPassed = categoriesPassed;
    }

    /**
     * Clears the current lists in place, so references obtained earlier from the getters, or
     * passed to the setters, see them empty too.
     */
    public void clearAll(){
        getCategoriesPassed().clear();
        getCategories().clear();
        getAdditionalFields().clear();

    }

}
