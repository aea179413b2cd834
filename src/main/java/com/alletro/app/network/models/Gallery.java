/*
 * A picture of the school's gallery; path is on the image server.
 */
package com.alletro.app.network.models;

public class Gallery {
    public String path;
    public String title;
}
