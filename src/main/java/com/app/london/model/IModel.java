package com.app.london.model;

/**
 * Interface for Model classes.
 */
public interface IModel {
    // intentionally empty.
}
