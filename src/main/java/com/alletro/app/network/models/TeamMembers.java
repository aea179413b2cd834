/*
 * A member of the school's team shown in About us; image is a path on the image server.
 */
package com.alletro.app.network.models;

public class TeamMembers {
    public String name;
    public String designation;
    public String image;
}
