/*
 * The reply of students/get: the signed-in student and their school.
 */
package com.alletro.app.network.models;

public class LoginDetails {
    public Student student;
    public Schools.School school;
}
