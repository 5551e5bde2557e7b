/*
 * Serializable wrapper collecting several FareFinderModel results in one list, which starts as an
 * empty ArrayList and can be swapped whole through the setter.
 */
package com.app.london.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FareFinderModelAll implements IModel, Serializable{

  private List<FareFinderModel> fareFinderModels= new ArrayList<>();

    public List<FareFinderModel> getFareFinderModels() {
        return fareFinderModels;
    }

    public void setFareFinderModels(List<FareFinderModel> fareFinderModels) {
        this.fareFinderModels = fareFinderModels;
    }
}
