/*
 * A picture of the home screen's slide show; path is on the image server.
 */
package com.alletro.app.network.models;

public class Slides {
    public String path;
}
