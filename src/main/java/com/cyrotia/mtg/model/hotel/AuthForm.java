/*
 * Holds the fields sent to the server when a user signs in or registers, filled through one of
 * three constructors: password sign-in, registration with a name, or social-network sign-in. Each
 * wider constructor first delegates to the email-and-password one and then adds its own fields.
 * Every field a constructor leaves out stays null, and the getters and setters read and replace
 * single fields without any checks.
 */
package com.cyrotia.mtg.model.hotel;

/**
 * The request body of a sign-in or sign-up: e-mail and password, the profile names, or a social
 * network and its access token.
 */
public class AuthForm {

    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * No constructor sets the company and nick names; only their setters do.
     */
    private String companyName;
    private String nickName;
    private String socialNetwork;
    private String accessToken;

    public AuthForm(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public AuthForm(String email, String password, String firstName, String lastName) {
        this(email, password);
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Unlike the four-argument form, this leaves lastName null, and it stores email and password
     * as given alongside the network and its token.
     */
    public AuthForm(String email, String password, String firstName, String socialNetwork, String accessToken) {
        this(email, password);
        this.firstName = firstName;
        this.socialNetwork = socialNetwork;
        this.accessToken = accessToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
