package com.alletro.app.user.login;

/**
 * Login View Model
 */
public class LoginViewModel {
}
