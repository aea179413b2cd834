/*
 * A facility of the school; image is a path on the image server.
 */
package com.alletro.app.network.models;

public class Facility {
    public String name;
    public String description;
    public String image;
}
